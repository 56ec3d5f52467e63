/*
 * Shows one finished customer visit, read-only. start serializes the visit detail, plus the
 * template list when it is non-empty, into Intent extras as JSON. onCreate sets the layout and
 * looks up the plain view fields in initViews. initData then parses the extras and fills the time
 * text, name, photos, summary, importance marker, tags, template results, sales and stock
 * sections. The @BindView fields come from the companion ViewBinder instead, and initData writes
 * to them, so they must be bound before it runs.
 */
package com.vallalor.android.mts.client.biz.customervisit.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.SaleInfo;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.StockInfo;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.VisitHistoryDetail;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.VisitResult;
import com.vallalor.android.mts.client.biz.customervisit.ui.view.Layout_Customer_ReLocation;
import com.vallalor.android.mts.client.biz.customervisit.ui.view.Layout_Customer_Stock;
import com.vallalor.android.mts.client.biz.customervisit.ui.view.Layout_Customer_TagsView;
import com.vallalor.android.mts.client.biz.customervisit.ui.view.templateItem.Layout_VisitResult_Container;
import com.vallalor.android.mts.client.biz.customervisit.ui.view.templateItem.Layout_VisitResult_Item;
import com.vallalor.android.mts.client.biz.protocal.entity.template.NewFile;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TaskPic;
import com.vallalor.android.mts.client.biz.protocal.entity.template.Template;
import com.vallalor.android.mts.client.biz.template.ui.view.Layout_Common_Photos;
import com.vallalor.android.mts.client.biz.template.ui.view.Layout_Common_Text;
import com.vallalor.android.mts.client.biz.work.model.WorkFlowTag;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.utils.DateUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;

/**
 * 拜访详情页面
 */
public class Activity_Visit_History extends SimpleActivity {

    /**
     * Parsed from the "visitHistoryDetail" extra in initData; onClick still reads its name
     * afterwards.
     */
    private VisitHistoryDetail visitHistoryDetail;
    /**
     * Set only when the sale record has a nonzero sale time, as a yyyy/MM/dd string; otherwise it
     * stays null and onClick passes null on.
     */
    private String str_start_time;

    @Override
    protected void onCreate(Bundle savedInstanceStateTemp) {
        super.onCreate(savedInstanceStateTemp);

        // The layout must be set before initViews, because findViewById searches it.
        setContentView(R.layout.activity_customer_visit_history_detail_normal);
        setTitle(MTSUtils.menuCustom("拜访详情", this));

        initViews();
        // initData fills the views found by initViews, so the two calls must keep this order.
        initData();
    }


    public static void start(Fragment fragment, VisitHistoryDetail visitHistoryDetail, ArrayList<Template> templates) {
        Intent intent = new Intent(fragment.getActivity(), Activity_Visit_History.class);

        String json_visitHistoryDetail = G.toJson(visitHistoryDetail);
        intent.putExtra("visitHistoryDetail", json_visitHistoryDetail);

        // A null or empty list is not put in the Intent, and the receiving side then leaves its
        // templates field null.
        if (templates != null && templates.size() > 0) {
            String json_templates = G.toJson(templates);
            intent.putExtra("templates", json_templates);
        }

        fragment.startActivity(intent);
    }


    TextView txv_customer_name;
    TextView txv_start_visit_time;

    private Layout_Customer_TagsView layout_tagsView;


    Layout_Customer_ReLocation view_relocation;
    Layout_Common_Text view_content;
    Layout_Common_Photos view_photos;


    LinearLayout layout_template;
    Layout_VisitResult_Container view_templates;

    private void initViews() {
        txv_customer_name = (TextView) findViewById(R.id.txv_customer_name);
        txv_start_visit_time = (TextView) findViewById(R.id.txv_start_visit_time);

        layout_tagsView = (Layout_Customer_TagsView) findViewById(R.id.layout_tagsView);

        view_relocation = (Layout_Customer_ReLocation) findViewById(R.id.view_relocation);

        view_content = (Layout_Common_Text) findViewById(R.id.view_content);
        view_photos = (Layout_Common_Photos) findViewById(R.id.view_photos);

        // Registered before initData fills the photos, so the photo view is shown or hidden by
        // whether its list has any pictures.
        view_photos.setOnDataChangedListener(onPhotoDataChangeListener);

        layout_template = (LinearLayout) findViewById(R.id.layout_template);

        view_templates = (Layout_VisitResult_Container) findViewById(R.id.view_templates);

        // Lets the container's own change events show or hide the outer template section.
        view_templates.setVisitResultContainerListener(onTemplateChangeListener);

    }

    /**
     * Stays null when the Intent carried no "templates" extra; initTemplates treats null like an
     * empty list.
     */
    ArrayList<Template> templates;

    private void initData() {
        String json_visitHistoryDetail = getIntent().getStringExtra("visitHistoryDetail");

        visitHistoryDetail = G.fromJson(json_visitHistoryDetail, VisitHistoryDetail.class);


        String json_templates = getIntent().getStringExtra("templates");

        if (!TextUtils.isEmpty(json_templates)) {
            // The anonymous TypeToken subclass carries the full ArrayList<Template> type, so the
            // JSON is read as a list of Template objects.
            templates = G.fromJson(
                    json_templates,
                    new TypeToken<ArrayList<Template>>() {
                    }
            );

        }

        // The start and end values are epoch milliseconds, and the label text is written straight
        // into the date pattern.
        String str_startTime = DateUtil.Date2String(new Date(visitHistoryDetail.getStartTime()), "开始时间 yyyy/MM/dd HH:mm:ss");
        String str_endTime = DateUtil.Date2String(new Date(visitHistoryDetail.getEndTime()), "结束时间 yyyy/MM/dd HH:mm:ss");

        //显示拜访时间
        String duration = visitHistoryDetail.getDuration();

        // Three lines of text: start time, end time, then the duration string as given by the
        // visit record.
        txv_start_visit_time.setText(
                MTSUtils.menuCustom(
                        str_startTime + "\n"
                                + str_endTime + "\n"
                                + "拜访时长 " + duration
                )
        );


        txv_customer_name.setText(visitHistoryDetail.getName());
        //处理照片
        ArrayList<TaskPic> pics = new ArrayList<>();

        // Each NewFile is wrapped in a TaskPic; a null or empty list gives an empty list, which
        // the photo listener hides.
        if (visitHistoryDetail.getPics() != null && visitHistoryDetail.getPics().size() > 0) {
            for (NewFile pic : visitHistoryDetail.getPics()) {
                pics.add(new TaskPic(pic));
            }
        }

        view_photos.setDatas(pics, false);


        //处理备注
        initContentView(visitHistoryDetail.getSummary());

        //重点拜访
        if (visitHistoryDetail.isImportant()) {
            // view_important is one of the ViewBinder-bound fields, so this line depends on
            // binding having run.
            view_important.setVisibility(View.VISIBLE);
        } else {
            view_important.setVisibility(View.GONE);
        }

        //处理客户标签
        initCustomerTags(visitHistoryDetail.getSelectedTags());

        //处理动态模板
        initTemplates(visitHistoryDetail.getVisitResults(), templates);

        //销量上报
        initSaleViews();
        //库存上报
        initStockViews();
    }

    /**
     * Replaced by the visit's own sale record in initSaleViews; onClick reads the visit and
     * customer ids from it.
     */
    SaleInfo saleInfo = new SaleInfo();

    @BindView(R.id.img_required_salestock)
    ImageView imgRequiredSalestock;
    @BindView(R.id.txv_salestock_name)
    TextView txvSalestockName;
    @BindView(R.id.layout_sale)
    LinearLayout layoutSale;

    private void initSaleViews() {

        saleInfo = visitHistoryDetail.getSaleInfo();
        // A sale time of 0 means no sales report: the section is hidden and str_start_time stays
        // unset; any other value, say 5000, is shown as a date string and the section is visible.
        if (saleInfo.getSaleTime() != 0) {
            txvSalestockName.setText("销量上报");
            str_start_time = DateUtil.Date2String(new Date(saleInfo.getSaleTime()), "yyyy/MM/dd");
            layoutSale.setVisibility(View.VISIBLE);
        } else {
            layoutSale.setVisibility(View.GONE);
        }
        // The required marker is hidden in every case, because nothing on this screen can be
        // edited.
        imgRequiredSalestock.setVisibility(View.INVISIBLE);
    }

    @OnClick(R.id.layout_salestock)
    public void onClick() {
        // Opens the sales report for this visit, passing the ids from saleInfo, the customer name
        // and the formatted sale date.
        Activity_Sale_Report.startActivity(this, saleInfo.getVisitId(),
                saleInfo.getCustomerId(),
                visitHistoryDetail.getName(),
                str_start_time,
                saleInfo, false);
    }

    @BindView(R.id.view_important)
    View view_important;
    @BindView(R.id.layout_stock)
    View layout_stock;
    @BindView(R.id.view_stock)
    Layout_Customer_Stock view_stock;

    private void initStockViews() {
        StockInfo stockInfo = visitHistoryDetail.getStockInfo();
        // The stock section is hidden when the record is missing, has no detail list, or has an
        // empty one.
        if (stockInfo == null || stockInfo.getStockInfoDetails() == null || stockInfo.getStockInfoDetails().size() <= 0) {
            layout_stock.setVisibility(View.GONE);
        } else {
            layout_stock.setVisibility(View.VISIBLE);
            view_stock.init("库存上报", false, stockInfo, stockInfo.getCustomerId(), visitHistoryDetail.getName(), false);
        }
    }


    private void initContentView(String remark) {
        if (TextUtils.isEmpty(remark)) {
            // An empty summary still sets the view's data, with empty text, before hiding it.
            view_content.setData("总结", "", false, false, 300);
            view_content.setVisibility(View.GONE);
        } else {
            view_content.setData("总结", remark, false, false, 300);
            view_content.setVisibility(View.VISIBLE);
        }
    }


    private void initCustomerTags(ArrayList<WorkFlowTag> selectedTags) {
        layout_tagsView.setData(selectedTags);
    }


    private void initTemplates(ArrayList<VisitResult> visitResults, ArrayList<Template> templates) {

        // No results, or no templates to match them against, hides the whole template section.
        if (visitResults == null || visitResults.size() == 0) {

            layout_template.setVisibility(View.GONE);

        } else {

            if (templates == null || templates.isEmpty()) {
                layout_template.setVisibility(View.GONE);
            } else {
                for (VisitResult visitResult : visitResults) {
                    // A result with neither contents nor repeated contents is skipped; both
                    // getters must return non-null lists here.
                    if (visitResult.getContents().size() == 0 && visitResult.getRepeatedContents().size() == 0) {
                        continue;
                    } else {
                        // Each remaining result goes to the first template with the same id; a
                        // result with no matching template adds nothing.
                        for (Template template_temp : templates) {
                            if (visitResult.getTemplateId().equals(template_temp.getId())) {
                                addTemplate(template_temp, visitResult);
                                break;
                            }
                        }
                    }
                }

                // Shown even when every result was skipped, unless the container's change listener
                // hides it again.
                layout_template.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Returns null for a null template and adds nothing in that case; otherwise the new item is
     * appended to the container.
     */
    private Layout_VisitResult_Item addTemplate(Template template, VisitResult visitResult) {

        Layout_VisitResult_Item item = null;

        if (template != null) {

            item = view_templates.addItem(template, visitResult, false, false);

            layout_template.setVisibility(View.VISIBLE);
        }

        return item;
    }

    /**
     * 当照片布局数据变化时，如果有数据，展示，反之不展示
     */
    private Layout_Common_Photos.OnDataChangedListener onPhotoDataChangeListener = new Layout_Common_Photos.OnDataChangedListener() {
        @Override
        public void onChanged(Layout_Common_Photos view, ArrayList<TaskPic> pics, boolean isFull) {
            // A null or empty picture list hides the photo view, and any picture shows it.
            if (pics == null || pics.size() == 0) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * 当【动态模板】布局数据变化时，如果有数据，展示，反之不展示
     */
    private Layout_VisitResult_Container.VisitResultContainerListener onTemplateChangeListener =
            new Layout_VisitResult_Container.VisitResultContainerListener() {
                @Override
                public void onAsyncTemplateValidateSuccess() {

                }

                @Override
                public void onChanged(Layout_VisitResult_Container view, ArrayMap<String, Layout_VisitResult_Item> items, View line) {
                    // An empty item map means no template results are shown, so the outer section
                    // is hidden.
                    if (items.isEmpty()) {
                        layout_template.setVisibility(View.GONE);
                    } else {
                        layout_template.setVisibility(View.VISIBLE);
                    }
                }
            };

}
