/*
 * Shows the home screen as a grid of module tiles that the user can reorder by dragging, and opens
 * the matching screen when a tile is tapped. createPresenter asks ModuleConfigPresenter for the
 * locally stored module list, which comes back through initModules to build the grid and its
 * adapter; HomeMenuRxBus events later replace that list. onResume requests badge counts, which
 * initModuleTips stores in fields that setCount reads while each tile is bound. Taps go to a chain
 * of checks on the module URL string. The tile order is written back through saveModuleIndex when
 * the fragment is destroyed.
 */
package com.vallalor.android.mts.client.biz.mainpage.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.application.ui.view.TabActivity_Application;
import com.vallalor.android.mts.client.biz.avchat.ui.activity.Activity_AVChatConfig;
import com.vallalor.android.mts.client.biz.background.data.SyncDataRxBus;
import com.vallalor.android.mts.client.biz.calendar.ui.Activity_Call_Card;
import com.vallalor.android.mts.client.biz.contact.ui.view.TabActivity_Contact;
import com.vallalor.android.mts.client.biz.customervisit.ui.activity.Activity_ShortCutSales;
import com.vallalor.android.mts.client.biz.customervisit.ui.activity.Activity_ShortCutStock;
import com.vallalor.android.mts.client.biz.customervisit.ui.activity.TabActivity_Customervisit;
import com.vallalor.android.mts.client.biz.customervisit.ui.customerinfo.Activity_AddCustomerInfo;
import com.vallalor.android.mts.client.biz.imyunxin.ui.activity.YXIM_TabActivity;
import com.vallalor.android.mts.client.biz.leave.Activity_LeaveCalendar;
import com.vallalor.android.mts.client.biz.line.ui.activity.Activity_LineInspectionHome;
import com.vallalor.android.mts.client.biz.line.ui.activity.TabActivity_InspectionPlan;
import com.vallalor.android.mts.client.biz.mainpage.model.Module;
import com.vallalor.android.mts.client.biz.mainpage.model.entity.HomeMenuConfig;
import com.vallalor.android.mts.client.biz.mainpage.presenter.ModuleConfigPresenter;
import com.vallalor.android.mts.client.biz.mainpage.rxbus.HomeMenuRxBus;
import com.vallalor.android.mts.client.biz.mainpage.ui.activity.Activity_HomeMenu;
import com.vallalor.android.mts.client.biz.notification.ui.Activity_Notices;
import com.vallalor.android.mts.client.biz.plan.ui.activity.TabActivity_Plan;
import com.vallalor.android.mts.client.biz.product.ui.activity.Activity_ProductList;
import com.vallalor.android.mts.client.biz.protocal.entity.template.Template;
import com.vallalor.android.mts.client.biz.schedule.Activity_Schedule;
import com.vallalor.android.mts.client.biz.sign.ui.Activity_Attendance;
import com.vallalor.android.mts.client.biz.task.ui.TabActivity_Task;
import com.vallalor.android.mts.client.biz.template.presenter.TemplatePresenter;
import com.vallalor.android.mts.client.biz.tools.Activity_ToolsGrid;
import com.vallalor.android.mts.client.biz.travel.ui.Activity_Travel;
import com.vallalor.android.mts.client.biz.work.ui.activity.Activity_UnfinishWorkDetail;
import com.vallalor.android.mts.client.biz.work.ui.activity.TabActivity_Works;
import com.vallalor.android.mts.client.biz.workflow.ui.activity.TabActivity_WorkFlow;
import com.vallalor.android.mts.client.common.bus.BaseBusAction;
import com.vallalor.android.mts.client.common.bus.BaseBusCallback;
import com.vallalor.android.mts.client.common.manager.permission.PermissionManagerMode;
import com.vallalor.android.mts.client.common.mvp.MvpSimpleFragment;
import com.vallalor.android.mts.client.global.P;
import com.vallalor.android.mts.client.map.baidu.Activity_Map;
import com.vallalor.android.mts.client.skin.SkinManager;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.statistics.CtsiStatistics;
import com.vallalor.views.baseadapter.BaseAdapterHelper;
import com.vallalor.views.corner.MaterialBadgeTextView;
import com.vallalor.views.gridview.dynamicgrid.DynamicGridView;
import com.vallalor.views.gridview.dynamicgrid.QuickDynamicGridAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页
 */
public class Fragment_Main extends MvpSimpleFragment<TemplatePresenter> implements ModuleConfigPresenter.ModuleConfigView, TemplatePresenter.OnLoadTemplateView {

    /**
     * Assigned only in initGridView, so the listeners that use it rely on initModules having run
     * first.
     */
    private DynamicGridView gridview;
    /**
     * Stays null until the first initModules call, which is why the bus callback, initModuleTips
     * and saveModuleIndex all check it before use.
     */
    private ModuleGridAdapter adapter;
    /**
     * Badge count for the MTS_TASK tile, written by initModuleTips and read by setCount; its
     * default of 0 keeps the badge hidden.
     */
    private int countOfUnfinishedTask;
    /**
     * Created in createPresenter and used again in onResume and onDestroy, so those callbacks rely
     * on createPresenter having run.
     */
    private ModuleConfigPresenter moduleConfigPresenter;
    /**
     * Badge count for the MTS_NOTICE tile, handled the same way as countOfUnfinishedTask.
     */
    private int countOfUnReadNotices;

    @Override
    protected int setContentView() {
        return R.layout.fragment_main;
    }

    @Override
    protected TemplatePresenter createPresenter() {
        // The module presenter is built and asked for the stored modules before the
        // TemplatePresenter is returned; its result arrives through initModules.
        moduleConfigPresenter = new ModuleConfigPresenter(getParentActivity(), this);
        moduleConfigPresenter.loadModulesFromLocal();
        return new TemplatePresenter(getParentActivity(), this);
    }

    @Override
    protected BaseBusAction createRxBus() {
        // A bus event swaps the adapter's items in place. It is ignored when no adapter exists
        // yet, and a null or empty list never clears the grid.
        return HomeMenuRxBus.listen(new BaseBusCallback<List<Module>>() {
            @Override
            public void callback(List<Module> modules) {
                if (adapter != null) {
                    if (modules != null && (!modules.isEmpty())) {
                        adapter.set(modules);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Badge counts are requested again each time the fragment comes back to the foreground, so
        // tiles show current numbers after the user returns from another screen.
        moduleConfigPresenter.loadModuleTips();
    }

    @Override
    public void onDestroy() {
        // The adapter's current order, including any drag changes, is written here; apart from the
        // MTS_CHECK_ALL tap, this is the only place the order is saved.
        super.onDestroy();
        //保存模块位置顺序
        saveModuleIndex();
    }

    @Override
    public void initModules(ArrayList<Module> modules) {
        // The grid is looked up and its listeners set before the adapter is attached, because
        // initAdapter calls setAdapter on the gridview field.
        initGridView();
        initAdapter(modules);
    }

    private void initAdapter(ArrayList<Module> modules) {
        // The first call creates the adapter and attaches it to the grid. Later calls keep the
        // same adapter and only swap its items.
        if (adapter == null) {
            adapter = new ModuleGridAdapter(getParentActivity(), modules);
            gridview.setAdapter(adapter);
        } else {
            adapter.set(modules);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initModuleTips(int countOfUnfinishedTask, int countOfUnReadedNotice) {
        // Both counts are stored before the refresh so that the rebinding triggered below reads
        // the new values in setCount. Without an adapter they simply wait for the first bind.
        this.countOfUnfinishedTask = countOfUnfinishedTask;
        this.countOfUnReadNotices = countOfUnReadedNotice;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void saveModuleIndex() {
        //保存最新的模块顺序
        if (adapter != null && adapter.getItems() != null) {
            moduleConfigPresenter.updateModulesSync(adapter.getItems());
        }
    }


    private void initGridView() {
        gridview = (DynamicGridView) findViewById(R.id.gridview);
        gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(final AdapterView<?> parent, final View view,
                                           final int position, final long id) {
                // A long press starts drag mode from the pressed tile. Returning true consumes the
                // event, so the tap handler does not also fire.
                gridview.startEditMode(position);
                return true;
            }
        });
        gridview.setOnDropListener(new DynamicGridView.OnDropListener() {
            @Override
            public void onActionDrop() {
                // Dropping a tile ends drag mode; the new order stays only in the adapter until
                // saveModuleIndex runs.
                gridview.stopEditMode();
            }
        });
        gridview.setOnItemClickListener(onItemClickListener);
    }


    /**
     * Every tap sets the title extra from the module's page name. Most branches record a
     * statistics event and set the target class before the single startActivity at the end; the
     * branches that return start nothing here.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Module module = (Module) adapter.getItem(position);
            Intent intent = new Intent();
            intent.putExtra("title", module.getPageName());
            if (module.getUrl().equals("MTS_TASK")) {
                //任务
                CtsiStatistics.taskEntry(getParentActivity());
                intent.setClass(getParentActivity(), TabActivity_Task.class);
            } else
            if (module.getUrl().equals("MTS_MYWORK")) {
                //我的工作
                CtsiStatistics.workEntry(getParentActivity());
                intent.setClass(getParentActivity(), TabActivity_Works.class);
            } else
            if (module.getUrl().equals("MTS_CUSTOMER")) {
                //客户拜访
                CtsiStatistics.customerEntry(getParentActivity());
                intent.setClass(getParentActivity(), TabActivity_Customervisit.class);
            } else
            if (module.getUrl().equals("MTS_SIGN")) {
                //签到
                CtsiStatistics.signAttendanceEntry(getParentActivity());
                intent.setClass(getParentActivity(), Activity_Attendance.class);
            } else
            if (module.getUrl().equals("MTS_TRAVEL")) {
                //差旅
                CtsiStatistics.travelEntry(getParentActivity());
                intent.setClass(getParentActivity(), Activity_Travel.class);
            } else
            if (module.getUrl().equals("MTS_LEAVE")) {
                //请假
                CtsiStatistics.holidayApplyEntry(getParentActivity());
                intent.setClass(getParentActivity(), Activity_LeaveCalendar.class);
            } else
            if (module.getUrl().equals("MTS_APPLICATION")) {//应用
                CtsiStatistics.applyEntry(getParentActivity());
                intent.setClass(getParentActivity(), TabActivity_Application.class);
            } else
            if (module.getUrl().equals("MTS_NOTICE")) {//通知
                CtsiStatistics.noticeEntry(getParentActivity());
                intent.setClass(getParentActivity(), Activity_Notices.class);
                // Asks the notices screen to refresh its data when it opens.
                intent.putExtra("INTENT_DATA_SHOULDREFRESH", true);
            } else if (module.getUrl().equals("MTS_CALENDAR")) {//日程
                CtsiStatistics.scheduleEntry(getParentActivity());
                intent.setClass(getParentActivity(), Activity_Schedule.class);
            } else if (module.getUrl().equals("MTS_MAP")) {
                //地图
                CtsiStatistics.mapEntry(getParentActivity());
                intent.setClass(getParentActivity(), Activity_Map.class);
            } else if (module.getUrl().equals("MTS_CONTACT")) {
                CtsiStatistics.contactEntry(getParentActivity());
                intent.setClass(getParentActivity(), TabActivity_Contact.class);
            } else if (module.getUrl().equals("MTS_LINE")) {
                //线路巡查
                CtsiStatistics.routeCruiseEntry(getParentActivity());
                intent.setClass(getParentActivity(), Activity_LineInspectionHome.class);
            } else
            if (module.getUrl().equals("MTS_LINE_INSPECT_PLAN")) {
                //巡检计划
                CtsiStatistics.clickInspectPlan(getParentActivity());
                intent.setClass(getParentActivity(), TabActivity_InspectionPlan.class);
            } else
            if (module.getUrl().equals("MTS_WORKFLOW")) {
                //审批
                CtsiStatistics.approvalEntry(getParentActivity());
                intent.setClass(getParentActivity(), TabActivity_WorkFlow.class);
            }
            else if (module.getUrl().equals("MTS_IM")) {
                //IM
                CtsiStatistics.IMEntry(getParentActivity());
                intent.setClass(getParentActivity(), YXIM_TabActivity.class);
            }
            else if (module.getUrl().equals("MTS_DISTRIBUTION")) {
                CtsiStatistics.clickDistributionEntry(getParentActivity());
                intent.setClass(getParentActivity(), Activity_ProductList.class);
            } else if (module.getUrl().equals("MTS_NEW_CUSTOMER")) {
                // 新增客户
                CtsiStatistics.clickNewCustomer(getParentActivity());
                intent.setClass(getParentActivity(), Activity_AddCustomerInfo.class);
            } else if (module.getUrl().equals("MTS_STOCK")) {
                /** 经销库存*/
                CtsiStatistics.clickShortCutStockReport(getParentActivity());
                intent.setClass(getParentActivity(), Activity_ShortCutStock.class);
            } else if (module.getUrl().equals("MTS_SALES")) {
                /** 销售情况*/
                CtsiStatistics.clickShortCutSaleReport(getParentActivity());
                intent.setClass(getParentActivity(), Activity_ShortCutSales.class);
            } else if (module.getUrl().equals("MTS_VISIT_PLAN")) {
                CtsiStatistics.planEntryByCustom(getParentActivity());
                intent.setClass(getParentActivity(), TabActivity_Plan.class);
            } else if (module.getUrl().equals("MTS_TEMPLATE")) {
                CtsiStatistics.clickWorkTemplate_Entry(getParentActivity());
                // The template is loaded asynchronously. The work screen is opened from
                // onLoadTemplateSuccess, so this branch returns without starting the intent.
                loadTemplateById(module.getTemplateId());
                //////如果是工作模板需要手动开启一个新的任务页面
                return;
            } else if (module.getUrl().equals("MTS_WORK_TAKEPHOTO")) {
                // The photo flow is a chain: once camera permission is granted, doTakePicture asks
                // for storage permission, and doRWSDcard then starts a simple work of type 2.
                setIPermissionManager();
                requestPermission(PermissionManagerMode.MODE_TAKE_PHOTO);
                return;
            } else if (module.getUrl().equals("MTS_WORK_LOCATION")) {
                // Once location permission is granted, doLocation starts a simple work of type 3.
                setIPermissionManager();
                requestPermission(PermissionManagerMode.MODE_LOCATION);
                return;
            } else if (module.getUrl().equals("MTS_WORK_TEXT")) {
                // A text work needs no permission, so it starts at once as type 1.
                Activity_UnfinishWorkDetail.startNewSimpleWork(getParentActivity(), 1, false);
                return;
            } else if (module.getUrl().equals("MTS_BOX")) {
                CtsiStatistics.treasureEntry(getParentActivity());
                intent.setClass(getParentActivity(), Activity_ToolsGrid.class);
            } else if (module.getUrl().equals("MTS_LIVE")) {
                CtsiStatistics.treasureEntry(getParentActivity());
                intent.setClass(getParentActivity(), Activity_AVChatConfig.class);
            } else if (module.getUrl().equals("MTS_CALLER_DISPLAY")) {
                // Posts 0 on SyncDataRxBus before the call card screen opens.
                SyncDataRxBus.post(0);
                CtsiStatistics.entryIdCard(getParentActivity());
                intent.setClass(getParentActivity(), Activity_Call_Card.class);
            } else if (module.getUrl().equals("MTS_CHECK_ALL")) {
                //跳转编辑首页
                CtsiStatistics.editCommonMenu(getParentActivity());
                // The tiles are saved in their current order before the menu editor opens, so the
                // editor starts from the order shown on screen.
                HomeMenuConfig.saveCustomHomeModules(adapter.getItems());
                intent.setClass(getParentActivity(), Activity_HomeMenu.class);
            }
            startActivity(intent);
        }
    };

    /**
     * Chooses the badge for one tile from its URL. For example, countOfUnfinishedTask = 3 shows
     * "3" on the task tile, while 0 hides it; the notice tile works the same way with
     * countOfUnReadNotices.
     */
    private void setCount(BaseAdapterHelper helper, Module module) {
        switch (module.getUrl()) {
            case "MTS_TASK":
                helper.setVisible(R.id.txv_tips, countOfUnfinishedTask != 0);
                helper.setText(R.id.txv_tips, countOfUnfinishedTask + "");
                break;
            case "MTS_NOTICE":
                helper.setVisible(R.id.txv_tips, countOfUnReadNotices != 0);
                helper.setText(R.id.txv_tips, countOfUnReadNotices + "");
                break;
            case "MTS_CALLER_DISPLAY":
                // The caller display badge is put in highlight mode on every bind, whether or not
                // it ends up visible.
                MaterialBadgeTextView textView = (MaterialBadgeTextView) helper.getView(R.id.txv_tips);
                textView.setHighLightMode();
                // When P reports isSkipOver7Day, the badge is shown with empty text and a 15
                // margin; otherwise it is hidden.
                if (P.getInstance(getParentActivity()).isSkipOver7Day()) {
                    helper.setVisible(R.id.txv_tips, true);
                    helper.setText(R.id.txv_tips, "");
                    helper.setViewMargin(R.id.txv_tips, 15);
                    break;
                }else{
                    helper.setVisible(R.id.txv_tips, false);
                    break;
                }
            // All other tiles hide the badge explicitly, so a tile view reused from a task or
            // notice tile does not keep a stale count.
            default:
                helper.setVisible(R.id.txv_tips, false);
                break;
        }
    }

    /**
     * Binds each Module to the adapter_module_grid layout. Its base class supplies the item list
     * that set and getItems work on, and that drag reordering changes.
     */
    private class ModuleGridAdapter extends QuickDynamicGridAdapter<Module> {

        private SkinManager mSkinManager;

        public ModuleGridAdapter(Context context, List<Module> items) {
            super(context, items, R.layout.adapter_module_grid);
            // Fetched once per adapter and reused for every bind.
            mSkinManager = getDefaultApplication().getSkinManager();
        }

        @Override
        protected void convert(BaseAdapterHelper helper, Module item) {
            // The label is taken from MTSUtils.menuCustom and then passed through the skin manager
            // before it is shown.
            String name_module = MTSUtils.menuCustom(item);
            helper.setText(R.id.txv, mSkinManager.title_main_myworking( name_module));
            // The icon is chosen by module URL, the same key the tap handler and setCount use.
            helper.setImageResource(R.id.img, HomeMenuConfig.getIconByModelURL(item.getUrl()));
            setCount(helper, item);

        }
    }

    private void loadTemplateById(String id) {
        // mPresenter is the TemplatePresenter returned from createPresenter; its callbacks come
        // back to onPreExecute, onFailed and onLoadTemplateSuccess.
        mPresenter.loadTemplateById(id);
    }

    @Override
    public void onPreExecute() {
        // The spinner shown here is dismissed in both onFailed and onLoadTemplateSuccess, so each
        // load ends with it closed.
        getDialogManager().showSpinnerDialog("正在加载模板...");
    }

    @Override
    public void onFailed(String msg) {
        getDialogManager().dismissSpinnerDialog();
        showToast(msg);
    }

    @Override
    public void onLoadTemplateSuccess(Template template) {
        getDialogManager().dismissSpinnerDialog();
        // Opens the work detail screen with the loaded template.
        Activity_UnfinishWorkDetail.start(getParentActivity(), template, null, false, false);
    }

    @Override
    public void doTakePicture() {
        // Runs after camera permission is granted from the MTS_WORK_TAKEPHOTO tile, and asks for
        // storage access as the second step.
        requestPermission(PermissionManagerMode.MODE_RW_SDCARD);
    }

    @Override
    public void doRWSDcard() {
        // The last step of the photo flow: it starts a simple work of type 2 once storage access
        // is granted.
        Activity_UnfinishWorkDetail.startNewSimpleWork(getParentActivity(), 2, false);
    }

    @Override
    public void doLocation() {
        // Runs after location permission is granted from the MTS_WORK_LOCATION tile, and starts a
        // simple work of type 3.
        Activity_UnfinishWorkDetail.startNewSimpleWork(getParentActivity(), 3, false);
    }
}
