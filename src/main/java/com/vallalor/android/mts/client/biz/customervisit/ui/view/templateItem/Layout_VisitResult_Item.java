/*
 * One row of the visit-result list. It shows a template name, a required marker and an action
 * icon, and holds that template's answers as a map of item contents keyed by template item id. The
 * template is either given up front or fetched by id through TemplatePresenter on first tap, and
 * initTemplateData merges the incoming VisitResult into the map. Tapping opens the template detail
 * screen, and its edited map comes back through onActivityResult. getResult flattens the map back
 * into a VisitResult, isValidate checks it against the template, and getNeedToUploadFiles lists
 * files waiting to be sent.
 */
package com.vallalor.android.mts.client.biz.customervisit.ui.view.templateItem;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.VisitResult;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemContent;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemContentExtra;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemRepeatedContent;
import com.vallalor.android.mts.client.biz.protocal.entity.template.Template;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TemplateItem;
import com.vallalor.android.mts.client.biz.template.presenter.TemplatePresenter;
import com.vallalor.android.mts.client.biz.template.ui.Activity_TemplateDetail;
import com.vallalor.android.mts.client.biz.template.utils.ItemContentUtils;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.dialog.download.CtcFileUploadItem;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.views.utils.ViewUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class Layout_VisitResult_Item extends FrameLayout implements TemplatePresenter.TemplateView {

    ImageView img_template;
    TextView txv_name;
    View img_required;
    ImageView img;

    /**
     * Whether the row as a whole must be filled. This is separate from each template item's own
     * required flag.
     */
    boolean isRequired = false;

    /**
     * Null until the template is supplied or fetched. While it is null, validateTemplateResults
     * passes and showDetails fetches it first.
     */
    Template template;
    String templateId;
    String name;
    OnDeleteClickListener deleteListener;
    /**
     * Controls both the delete icon and whether the map returned from the detail screen is kept.
     */
    boolean editable;

    /**
     * Field initializers run after super(), so visitResults already exists when its lists are set
     * below.
     */
    @SuppressWarnings("deprecation")
    protected Layout_VisitResult_Item(SimpleActivity activity, VisitResult visitResult, String templateId, String name, boolean isRequired,
                                      boolean editable, OnDeleteClickListener deleteListener) {
        super(activity);

        // getResult fills these two lists, so they must be non-null before the first call.
        visitResults.setContents(new ArrayList<ItemContent>());
        visitResults.setRepeatedContents(new ArrayList<ItemRepeatedContent>());
        needToUploadFiles = new ArrayList<>();
        // The layout is inflated without a parent and then added, so its views can be found
        // through this row.
        view = LayoutInflater.from(activity).inflate(R.layout.layout_visitresult_item, null);
        this.addView(view);
        this.activity = activity;
        this.isRequired = isRequired;

        this.editable = editable;
        this.name = name;
        this.templateId = templateId;
        this.visitResult = visitResult;
        this.deleteListener = deleteListener;

        img_template = (ImageView) findViewById(R.id.img_template);
        img_required = findViewById(R.id.img_required);
        txv_name = (TextView) findViewById(R.id.txv_name);
        txv_name.setText(name);
        img = (ImageView) findViewById(R.id.img);

        // A tap anywhere on the row opens the details, or loads the template first.
        ViewUtils.clicks(view, onViewClickListener);
        //拜访结果可以修改 也可以查看
        if (editable) {
            // The delete icon and its click handler appear only when the row is editable and has a
            // listener; otherwise the icon is a plain arrow.
            if (this.deleteListener != null) {
                ViewUtils.clicks(img, onDeleteClickListener);
                img.setImageResource(R.drawable.img_template_item_attachment_delete);
            } else {
                img.setImageResource(R.drawable.img_arrow_in_list);
            }
        } else {
            img.setImageResource(R.drawable.img_arrow_in_list);
        }


        if (this.isRequired) {
            img_required.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the marker's space, so names stay aligned across
            // rows.
            img_required.setVisibility(INVISIBLE);
        }


        templatePresenter = new TemplatePresenter(activity, this);
    }

    VisitResult visitResult;
    View view;
    SimpleActivity activity;


    public Layout_VisitResult_Item(SimpleActivity activity, VisitResult visitResult, String templateId, String name, boolean isRequired,
                                   boolean editable) {
        this(activity, visitResult, templateId, name, isRequired, editable, null);
    }

    public Layout_VisitResult_Item(SimpleActivity activity, VisitResult visitResult, Template template, boolean isRequired,
                                   boolean editable, OnDeleteClickListener deleteListener) {
        // With a known template, the saved visit data is mapped straight away rather than on first
        // tap.
        this(activity, visitResult, template.getId(), template.getTitle(), isRequired, editable, deleteListener);
        this.initTemplateData(visitResult, template);
    }


    /**
     * Called by the container after an async template load. It maps the VisitResult the row was
     * built with.
     */
    public void setTemplate(Template template) {
        this.initTemplateData(this.visitResult, template);
    }

    /**
     * A null visitResult passes null lists. The current map is handed in too, and whatever
     * ItemContentUtils returns replaces it.
     */
    private void initTemplateData(VisitResult visitResult, Template template) {
        this.template = template;
        List<ItemContent> itemContents = null;
        List<ItemRepeatedContent> repeatedContents = null;
        if (visitResult != null) {
            itemContents = visitResult.getContents();
            repeatedContents = visitResult.getRepeatedContents();
        }
        this.itemContents = ItemContentUtils.getMapedItemContents(template, itemContents, repeatedContents, this.itemContents);
    }

    /**
     * Answers keyed by template item id. Null or empty means the row has no data (see isNullData).
     */
    ArrayMap<String, ItemContent> itemContents;

    /**
     * Reused result object: getResult clears and refills it on each call instead of allocating a
     * new one.
     */
    VisitResult visitResults = new VisitResult();


    /**
     * With a template, this opens the detail screen under the container's request code. Without
     * one, it fetches the template first and opens the screen from onFindTemplateByIdSuccess.
     */
    public void showDetails() {
        if (this.template != null) {
            Activity_TemplateDetail.startActivity(activity, template, itemContents, editable, template.getId(),
                    Layout_VisitResult_Container.REQUESTCODE_VISIT_ITEM);
        } else {
            this.loadTemplatesAndViewDetails();
        }

    }

    /***
     * 根据模板ID查询到模板详细
     */


    public void loadTemplatesAndViewDetails() {
        // The result arrives through onPrevFindTemplateById, then either onFindTemplateByIdSuccess
        // or onFindTemplateByIdError.
        templatePresenter.requireTemplateById(templateId);
    }

    TemplatePresenter templatePresenter;

    @Override
    public void onPrevFindTemplateById() {
        activity.showSpinnerDialog("加载数据中,请稍候..");
    }

    @Override
    public void onFindTemplateByIdError(String msg) {
        activity.dismissSpinnerDialog();
        activity.showToast(msg);
    }

    @Override
    public void onFindTemplateByIdSuccess(Template template) {
        activity.dismissSpinnerDialog();
        //拜访结果可以修改 也可以查看
        this.initTemplateData(this.visitResult, template);
        Activity_TemplateDetail.startActivity(activity, this.template, itemContents, editable, this.template.getId(),
                Layout_VisitResult_Container.REQUESTCODE_VISIT_ITEM);
    }

    /**
     * A read-only row ignores returned data. For an editable row, a missing or empty extra sets
     * the map to null, and the row then counts as having no data.
     */
    protected void onActivityResult(Intent data) {
        //拜访结果可以修改 也可以查看
        if (editable) {
            String json_mapResult = data.getStringExtra("INTENT_MAPPED_RESULT");
            ArrayMap<String, ItemContent> result = null;
            if (!TextUtils.isEmpty(json_mapResult)) {
                result = G.fromJson(json_mapResult, new TypeToken<ArrayMap<String, ItemContent>>() {
                });
            }
            itemContents = result;
        }

    }


    /**
     * Contents of type 4 or 24 are not added themselves. Their extra's groups of repeated contents
     * are flattened into repeatedContents, skipping nested type 24 entries, and every other type
     * goes into contents. Example: a type 4 content whose extra holds two groups of three non-24
     * entries adds six repeated contents and nothing to contents.
     */
    protected VisitResult getResult() {
        visitResults.setTemplateId(templateId);
        visitResults.getContents().clear();
        visitResults.getRepeatedContents().clear();
        if (itemContents != null) {
            for (ItemContent itemContent : itemContents.values()) {
                // A type 4 or 24 content with a null extra adds nothing to either list.
                if (itemContent.getType() == 4 || itemContent.getType() == 24) {
                    ItemContentExtra extra = itemContent.getExtra();
                    if (extra != null) {
                        for (ArrayMap<String, ItemRepeatedContent> contents : extra.getRepeatedContents().values()) {
                            for (ItemRepeatedContent itemRepeatedContent : contents.values()) {
                                if (itemRepeatedContent.getType() != 24)
                                    visitResults.getRepeatedContents().add(itemRepeatedContent);
                            }
                        }
                    }
                } else {
                    visitResults.getContents().add(itemContent);
                }
            }
        }
        return visitResults;
    }


    private OnClickListener onViewClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            showDetails();
        }
    };
    /**
     * Asks for confirmation before deleting. Only the confirm button's handler reports the
     * template id to the listener.
     */
    private OnClickListener onDeleteClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (editable) {
                activity.getDialogManager().showFullDialog("提示", "您确认删除此条数据?", "删除", "取消", null,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (deleteListener != null) {
                                    deleteListener.onDelete(template.getId());
                                }
                            }
                        }, null, null);

            }
        }
    };

    public static interface OnDeleteClickListener {
        public void onDelete(String id);
    }

    /**
     * A required row must hold data that passes every template item check. An optional row passes
     * when empty; otherwise it is checked the same way.
     */
    protected boolean isValidate(boolean isShowErrorUI) {
        if (this.isRequired) {
            return validateRequiredItem(isShowErrorUI);

        } else {
            return isNullData() || validateTemplateResults(isShowErrorUI);
        }
    }

    /**
     * When there is no data, the message quotes the row name and asks the user to fill it in.
     */
    private boolean validateRequiredItem(boolean isShowErrorUI) {
        if (isNullData()) {
            if (isShowErrorUI) {
                StringBuilder builder = new StringBuilder();
                builder.append("“");
                builder.append(name);
                builder.append("”");
                builder.append("需要您完成填写哦!");
                error(builder.toString());
            }
            return false;
        } else {
            return validateTemplateResults(isShowErrorUI);
        }
    }

    /**
     * Checks every template item against its answer, stopping at the first failure. An item with
     * no entry in the map is checked as null.
     */
    private boolean validateTemplateResults(boolean isShowErrorUI) {
        if (template != null) {
            for (TemplateItem templateItem : template.getItems()) {
                ItemContent itemContent = null;
                if (itemContents != null) {
                    itemContent = itemContents.get(templateItem.getId());
                }
                if (!isValidateItem(templateItem, itemContent, isShowErrorUI)) {
                    return false;
                }
            }
        }
        return true;
    }

    protected boolean isNullData(){
        return itemContents == null || itemContents.size() == 0;
    }

    private boolean isValidateItem(TemplateItem templateItem, ItemContent itemContent, boolean isShowErrorUI) {
        // The completeness check applies only to items whose required flag is 1. A missing or
        // empty answer fails with a prompt naming the row and the item.
        if (templateItem.getRequired() == 1 && templateItem.getRequired() != 24) {
            if (itemContent == null || itemContent.isEmpty()) {
                if (isShowErrorUI) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("请您完善");
                    builder.append("'");
                    builder.append(name);
                    builder.append(":");
                    builder.append(templateItem.getName());
                    builder.append("'");
                    error(builder.toString());
                }
                return false;
            }
        }
        // Any answer that is present, required or not, must also hold an effective value;
        // otherwise the user is asked to fill it in again.
        if (itemContent != null && !itemContent.isEffectiveValue()) {
            if (isShowErrorUI) {
                StringBuilder builder = new StringBuilder();
                builder.append("请您重新填写");
                builder.append("'");
                builder.append(name);
                builder.append(":");
                builder.append(templateItem.getName());
                builder.append("'");
                error(builder.toString());
            }
            return false;
        }
        return true;
    }

    private void error(String msg) {
        activity.getDialogManager().showErrorAlertDialog("提示", msg);
    }


    ArrayList<CtcFileUploadItem> needToUploadFiles;

    /**
     * Refills the reused list with the files ItemContentUtils finds in the current map and
     * template.
     */
    protected ArrayList<CtcFileUploadItem> getNeedToUploadFiles() {
        needToUploadFiles.clear();
        ArrayList<CtcFileUploadItem> result = ItemContentUtils.findReadytoUploadFiles(template, itemContents);
        needToUploadFiles.addAll(result);
        return needToUploadFiles;
    }

    /**
     * Switches the status icon between the done icon and the plain template icon; the container
     * calls this from onResume.
     */
    protected void isDataed(boolean isDataed) {
        if (isDataed) {
            img_template.setImageResource(R.drawable.icon_visit_ok);
        } else {
            img_template.setImageResource(R.drawable.icon_visit_template);
        }
    }

}
