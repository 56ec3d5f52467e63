/*
 * Stacks visit-result rows vertically, each below its own divider, and indexes them by template id
 * so that activity results, deletions and validation reach the right row. addItem records each id
 * both in the items map and in the insertion-ordered keys list. Validation walks keys, while
 * result and upload collection walk the map. Validation can finish later: if any row still lacks
 * its template, the presenter fetches the missing ones, and onLoadTemplatesSuccess reruns the
 * checks and notifies the listener. Activity results are routed to a row by the template id
 * carried in the returned intent.
 */
package com.vallalor.android.mts.client.biz.customervisit.ui.view.templateItem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.VisitResult;
import com.vallalor.android.mts.client.biz.customervisit.presenter.CustomerVisitPresenter;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemContent;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemRepeatedContent;
import com.vallalor.android.mts.client.biz.protocal.entity.template.Template;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.dialog.download.CtcFileUploadItem;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.views.utils.UIUtils;

import java.util.ArrayList;

public class Layout_VisitResult_Container extends LinearLayout implements Layout_VisitResult_Item.OnDeleteClickListener,
        CustomerVisitPresenter.VisitResultsView {

    /**
     * Maps template id to its row. Adding the same id twice replaces the map entry, but the
     * earlier row stays on screen and the id appears twice in keys.
     */
    ArrayMap<String, Layout_VisitResult_Item> items = new ArrayMap<>();
    /**
     * Template ids in the order rows were added, so validation and onResume visit rows from top to
     * bottom.
     */
    ArrayList<String> keys = new ArrayList<>();

    /**
     * Reused buffer: each getNeedToUploadFiles call clears and refills this same list and returns
     * it.
     */
    ArrayList<CtcFileUploadItem> needToUploadFiles = new ArrayList<>();

    SimpleActivity activity;

    public final static int REQUESTCODE_VISIT_ITEM = 10013;

    VisitResultContainerListener visitResultContainerListener;
    /**
     * The divider most recently added by addItem. It is handed to the listener on every change.
     */
    View line;

    public Layout_VisitResult_Container(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The cast means this view can only be created inside a SimpleActivity; any other context
        // throws ClassCastException here.
        activity = (SimpleActivity) context;
        // The presenter gets this container as its VisitResultsView, so the template-loading
        // callbacks below come back here.
        customerVisitPresenter = new CustomerVisitPresenter(context, this);
    }

    /**
     * Adds a row whose template is already known, so its data is mapped at once. The container
     * passes itself as the delete listener, which lets showDelete enable the delete icon.
     */
    public Layout_VisitResult_Item addItem(Template template, VisitResult visitResult, boolean isRequired, boolean showDelete) {
        Layout_VisitResult_Item result = new Layout_VisitResult_Item(activity, visitResult, template, isRequired, showDelete, this);
        line = new View(activity);
        line.setBackgroundColor(UIUtils.getColor(activity, R.color.mts_diver));
        // The divider is one dip high, converted to pixels. It is added before the row, so every
        // row sits below its own line.
        this.addView(line, ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.convertDip2Px(getContext(), 1));
        this.addView(result, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        items.put(template.getId(), result);
        keys.add(template.getId());
        return result;
    }

    /**
     * Adds a row known only by id and name, with no delete listener. Its template is fetched
     * later, when the row is tapped or validated.
     */
    public Layout_VisitResult_Item addItem(String templateId, String templateName, VisitResult visitResult, boolean showDelete, boolean isrequired) {
        Layout_VisitResult_Item result = new Layout_VisitResult_Item(activity, visitResult, templateId, templateName, isrequired, showDelete);
        line = new View(activity);
        line.setBackgroundColor(UIUtils.getColor(activity, R.color.mts_diver));
        this.addView(line, ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.convertDip2Px(getContext(), 1));
        this.addView(result, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        items.put(templateId, result);
        keys.add(templateId);
        return result;
    }

    /**
     * Builds one VisitResult per row and drops rows that have neither contents nor repeated
     * contents. Order follows the map, not keys. Each element is the row's own reused object,
     * which a later getResult call clears and refills.
     */
    public ArrayList<VisitResult> getVisitResults() {
        ArrayList<VisitResult> visitResults = new ArrayList<>();
        for (Layout_VisitResult_Item item : items.values()) {
            VisitResult result = getData(item.getResult());
            if (result.getContents().size() != 0 || (result.getRepeatedContents() != null && result.getRepeatedContents().size() != 0)) {
                visitResults.add(result);
            }

        }

        return visitResults;
    }

    // Moves the file of identity card contents into their identity card data
    private VisitResult getData(VisitResult work) {
        for (ItemContent itemContent : work.getContents()) {
            // Only contents of type 29 have their file moved, repeated ones too.
            if (itemContent.getType() == 29) {
                itemContent.getExtra().getTemplateIdentityCard().setFile(itemContent.getExtra().getFile());
                itemContent.getExtra().setFile(null);
            }
        }
        if (work.getRepeatedContents() != null) {
            for (ItemRepeatedContent itemRepeatedContent : work.getRepeatedContents()) {
                if (itemRepeatedContent.getType() == 29) {
                    itemRepeatedContent.getExtra().getTemplateIdentityCard().setFile(itemRepeatedContent.getExtra().getFile());
                    itemRepeatedContent.getExtra().setFile(null);
                }
            }
        }
        return work;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for the visit-item request code with RESULT_OK are handled; a cancelled
        // screen leaves the row unchanged.
        if (requestCode == REQUESTCODE_VISIT_ITEM
                && resultCode == Activity.RESULT_OK) {
            // The template id in the result picks the row; an id with no row is ignored.
            String templateId = data.getStringExtra("INTENT_RESULT_EXTRA");

            Layout_VisitResult_Item item = items.get(templateId);
            if (item != null) {
                item.onActivityResult(data);
            }


        }
    }

    @Override
    public void onDelete(String id) {
        // Removes the row view and its map entry, then tells the listener so the screen can react
        // to the new set of rows.
        Layout_VisitResult_Item item = items.get(id);
        if (item != null) {
            this.removeView(item);
            items.remove(id);
            refresh();
        }
    }

    private void refresh() {
        if (visitResultContainerListener != null) {
            visitResultContainerListener.onChanged(this, items, line);
        }
    }

    public void setVisitResultContainerListener(VisitResultContainerListener visitResultContainerListener) {
        this.visitResultContainerListener = visitResultContainerListener;
    }

    /**
     * Callback for the owner of the container: onChanged fires after a delete, and
     * onAsyncTemplateValidateSuccess fires when validation that was waiting for templates passes.
     */
    public static interface VisitResultContainerListener {
        public void onChanged(Layout_VisitResult_Container layout_visitResult_container, ArrayMap<String, Layout_VisitResult_Item> items, View line);

        public void onAsyncTemplateValidateSuccess();
    }


    CustomerVisitPresenter customerVisitPresenter;

    /**
     * Returns false both when a row fails and when templates are still missing. In the second case
     * the real answer arrives later through onLoadTemplatesSuccess and
     * onAsyncTemplateValidateSuccess.
     */
    public boolean isValidate() {
        ArrayList<String> unLoadTemplateIds = new ArrayList<>();
        for (Layout_VisitResult_Item item : items.values()) {
            if (item.template == null) {
                unLoadTemplateIds.add(item.templateId);
            }
        }
        if (unLoadTemplateIds.size() != 0) {
            // Asks the presenter to fetch every missing template in one request; its callbacks
            // show and dismiss the spinner.
            customerVisitPresenter.loadUnLoadTemplatesWhenValidate(unLoadTemplateIds);
            return false;
        } else {
            return validateVisitResult();
        }
    }

    @Override
    public void onPrevloadUnLoadTemplatesWhenValidate() {
        // Shows a spinner with a message asking the user to wait while template data loads.
        activity.showSpinnerDialog("加载模板数据中,请稍候..");
    }

    @Override
    public void onLoadTemplatesSuccess(ArrayList<Template> templates) {
        activity.dismissSpinnerDialog();
        // Gives each fetched template to the row with the same id. Templates with no matching row
        // are skipped.
        for (Template template : templates) {
            Layout_VisitResult_Item item = items.get(template.getId());
            if (item != null) {
                item.setTemplate(template);
            }
        }
        // The listener hears only about success; on failure the row has already shown its error
        // dialog.
        if (validateVisitResult()) {
            visitResultContainerListener.onAsyncTemplateValidateSuccess();
        }
    }

    @Override
    public void onLoadTemplatesFailed(String msg) {
        activity.dismissSpinnerDialog();
        // On a failed load, the spinner is closed and the message is shown as a toast; validation
        // is not retried.
        activity.showToast(msg);
    }

    /**
     * Stops at the first row that fails, so at most one error dialog appears. A key without a row
     * is logged and skipped rather than failing.
     */
    private boolean validateVisitResult(boolean isShowErrorUI) {

        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            Layout_VisitResult_Item item = items.get(key);
            if (item != null) {
                if (!item.isValidate(isShowErrorUI)) {
                    return false;
                }
            } else {
                String errorStr = "error in Layout_VisitResult_Container key:" + (key == null ? "null" : key);
                MTSUtils.write(errorStr);
            }
        }
        return true;
    }

    private boolean validateVisitResult() {
        return validateVisitResult(true);
    }


    /**
     * Refreshes each row's status icon without showing dialogs. A row gets the done icon only when
     * it passes validation and holds some data; an invalid or empty row gets the template icon.
     */
    public void onResume() {
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            Layout_VisitResult_Item item = items.get(key);
            // keys of deleted items stay in the list, their item is gone
            if (item != null) {
                if (!item.isValidate(false)) {
                    item.isDataed(false);
                } else {
                    if (item != null && !item.isNullData()) {
                        item.isDataed(true);
                    } else {
                        item.isDataed(false);
                    }
                }
            }
        }

    }

    /**
     * Concatenates every row's pending upload files, in map order.
     */
    public ArrayList<CtcFileUploadItem> getNeedToUploadFiles() {
        needToUploadFiles.clear();
        for (Layout_VisitResult_Item item : items.values()) {
            needToUploadFiles.addAll(item.getNeedToUploadFiles());
        }
        return needToUploadFiles;
    }

}
