/*
 * Read-only visit detail screen. start serializes a VisitHistoryDetail, plus its templates when
 * there are any, into JSON intent extras. onCreate binds the views, and initData parses the extras
 * back to fill the customer name, start time, photos, summary, template results and sales section.
 * Visit results are matched to templates by id and added to view_templates, and listeners on the
 * photo and template views hide those sections when they are empty. Tapping the sales row opens
 * Activity_SaleStock with the stored SaleInfo.
 */
package com.vallalor.android.mts.client.biz.customervisit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.SaleInfo;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.VisitHistoryDetail;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.VisitResult;
import com.vallalor.android.mts.client.biz.customervisit.ui.view.Layout_Customer_ReLocation;
import com.vallalor.android.mts.client.biz.customervisit.ui.view.templateItem.Layout_VisitResult_Container;
import com.vallalor.android.mts.client.biz.customervisit.ui.view.templateItem.Layout_VisitResult_Item;
import com.vallalor.android.mts.client.biz.protocal.entity.template.NewFile;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TaskPic;
import com.vallalor.android.mts.client.biz.protocal.entity.template.Template;
import com.vallalor.android.mts.client.biz.template.ui.view.Layout_Common_Photos;
import com.vallalor.android.mts.client.biz.template.ui.view.Layout_Common_Text;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.utils.DateUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;

public class Activity_Visit_History extends SimpleActivity {
    TextView txv_customer_name, txv_start_visit_time;
    Layout_Customer_ReLocation view_relocation;
    Layout_Common_Text view_content;
    Layout_Common_Photos view_photos;
    Layout_VisitResult_Container view_templates;
    LinearLayout layout_template;
    ArrayList<Template> templates;
    /**
     * This default instance is replaced by the visit's own SaleInfo in initSaleViews, which
     * onClick then reads.
     */
    SaleInfo saleInfo = new SaleInfo();
    @BindView(R.id.img_required_salestock)
    ImageView imgRequiredSalestock;
    @BindView(R.id.txv_salestock_name)
    TextView txvSalestockName;
    @BindView(R.id.layout_sale)
    LinearLayout layoutSale;
    private VisitHistoryDetail visitHistoryDetail;
    private String str_start_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_visit_history_detail_normal);
        // Binding must follow setContentView and precede initData, because initSaleViews writes to
        // the bound fields.
        ButterKnife.bind(this);
        setTitle(MTSUtils.menuCustom("拜访详情", this));
        initViews();
        initData();

    }

    public static void start(Fragment fragment, VisitHistoryDetail visitHistoryDetail, ArrayList<Template> templates) {
        Intent intent = new Intent(fragment.getActivity(), Activity_Visit_History.class);
        intent.putExtra("visitHistoryDetail", G.toJson(visitHistoryDetail));
        // A null or empty template list adds no extra, and initData then leaves templates null.
        if (templates != null && templates.size() > 0) {
            intent.putExtra("templates", G.toJson(templates));
        }
        fragment.startActivity(intent);
    }

    private Layout_Common_Photos.OnDataChangedListener onPhotoDataChangeListener = new Layout_Common_Photos.OnDataChangedListener() {

        @Override
        public void onChanged(Layout_Common_Photos view, ArrayList<TaskPic> taskPics, boolean isContainDele) {
            // The photo section hides itself when the list is null or empty and shows otherwise.
            if (taskPics == null || taskPics.size() == 0) {
                view.setVisibility(View.GONE);

            } else {
                view.setVisibility(View.VISIBLE);
            }
        }
    };
    private Layout_VisitResult_Container.VisitResultContainerListener onTemplateChangeListener = new Layout_VisitResult_Container.VisitResultContainerListener() {

        @Override
        public void onChanged(Layout_VisitResult_Container view, ArrayMap<String, Layout_VisitResult_Item> items, View addView) {
            // The template wrapper layout follows the container: it is hidden when no items remain
            // and shown otherwise.
            if (items.isEmpty()) {
                layout_template.setVisibility(View.GONE);
            } else {
                layout_template.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAsyncTemplateValidateSuccess() {

        }
    };


    private void initViews() {
        txv_customer_name = (TextView) findViewById(R.id.txv_customer_name);
        txv_start_visit_time = (TextView) findViewById(R.id.txv_start_visit_time);
        view_relocation = (Layout_Customer_ReLocation) findViewById(R.id.view_relocation);

        view_content = (Layout_Common_Text) findViewById(R.id.view_content);
        view_photos = (Layout_Common_Photos) findViewById(R.id.view_photos);
        view_photos.setOnDataChangedListener(onPhotoDataChangeListener);
        layout_template = (LinearLayout) findViewById(R.id.layout_template);

        view_templates = (Layout_VisitResult_Container) findViewById(R.id.view_templates);
        view_templates.setVisitResultContainerListener(onTemplateChangeListener);
    }

    private void initData() {
        String josnDetail = getIntent().getStringExtra("visitHistoryDetail");
        visitHistoryDetail = G.fromJson(josnDetail, VisitHistoryDetail.class);
        String json_templates = getIntent().getStringExtra("templates");
        // templates stays null when the extra is missing, and initTemplates skips matching in that
        // case.
        if (!TextUtils.isEmpty(json_templates)) {
            templates = G.fromJson(json_templates, new TypeToken<ArrayList<Template>>() {
            });
        }
        // new Date(long) reads getStartTime as milliseconds since the epoch. visitHistoryDetail
        // must be non-null here, which means the detail extra must be present.
        String str_startTime = DateUtil.Date2String(new Date(visitHistoryDetail.getStartTime()), "开始时间 yyyy/MM/dd HH:mm");
        txv_start_visit_time.setText(str_startTime);
        txv_customer_name.setText(visitHistoryDetail.getName());
        ArrayList<TaskPic> pics = new ArrayList<>();
        if (visitHistoryDetail.getPics() != null && visitHistoryDetail.getPics().size() > 0) {
            // Each stored NewFile is wrapped as a TaskPic. With no pictures, an empty list is
            // still passed to the photo view.
            for (NewFile taskPic : visitHistoryDetail.getPics()) {
                pics.add(new TaskPic(taskPic));
            }
        }
        view_photos.setDatas(pics, false);
        initContentView(visitHistoryDetail.getSummary());
        initTemplates(visitHistoryDetail.getVisitResults(), templates);
        initSaleViews();
    }


    private void initSaleViews() {
        //如果有销量上报信息就显示
        saleInfo = visitHistoryDetail.getSaleInfo();
        // A sale time of 0 means there is no sales report, and the section is hidden. getSaleInfo
        // must not return null. str_start_time is set only when a report exists.
        if (saleInfo.getSaleTime() != 0) {
            txvSalestockName.setText("销量上报");
            str_start_time = DateUtil.Date2String(new Date(saleInfo.getSaleTime()), "yyyy/MM/dd");
            layoutSale.setVisibility(View.VISIBLE);
        } else {
            layoutSale.setVisibility(View.GONE);
        }
        // The required marker is always hidden, because this screen only displays a finished
        // visit.
        imgRequiredSalestock.setVisibility(View.INVISIBLE);

    }

    @OnClick(R.id.layout_salestock)
    public void onClick() {//销量上报
        Toast.makeText(this, "请求数据中,请稍候..", Toast.LENGTH_SHORT).show();
        // The sale date string built in initSaleViews is passed on, with false as the last
        // argument.
        Activity_SaleStock.startActivity(this, saleInfo.getVisitId(), saleInfo.getCustomerId(), visitHistoryDetail.getName(), str_start_time, saleInfo, false);
    }

    private void initContentView(String remark) {
        // An empty or null summary still sets the view's data with empty text and then hides the
        // view.
        if (TextUtils.isEmpty(remark)) {
            view_content.setData("总结", "", false, false, 300);
            view_content.setVisibility(View.GONE);
        } else {
            view_content.setData("总结", remark, false, false, 300);
            view_content.setVisibility(View.VISIBLE);
        }
    }

    private void initTemplates(ArrayList<VisitResult> visitResults, ArrayList<Template> templates) {
        // With no visit results, the template section is hidden and nothing is matched.
        if (visitResults == null || visitResults.size() == 0) {
            layout_template.setVisibility(View.GONE);
            return;
        }
        for (VisitResult visitResult : visitResults) {
            // Results with no contents and no repeated contents are skipped, as are all results
            // when templates is null.
            if (visitResult.getContents().size() == 0 && visitResult.getRepeatedContents().size() == 0) {
                continue;
            }
            // templates are only passed along when there are any
            if (templates == null) {
                continue;
            }
            for (Template template : templates) {
                // Only the first template whose id equals the result's template id is used.
                // getTemplateId must not be null.
                if (visitResult.getTemplateId().equals(template.getId())) {
                    addTemplate(template, visitResult);
                    break;
                }
            }
        }
        // The section is shown whenever there are visit results, whether or not any item was
        // added.
        layout_template.setVisibility(View.VISIBLE);

    }

    private Layout_VisitResult_Item addTemplate(Template template, VisitResult visitResult) {
        Layout_VisitResult_Item layout_visitResult_item = null;
        // A null template adds nothing and returns null. Otherwise the item is added to the
        // container and the section is made visible.
        if (template != null) {
            layout_visitResult_item = view_templates.addItem(template, visitResult, false, false);
            layout_template.setVisibility(View.VISIBLE);
        }
        return layout_visitResult_item;
    }
}
