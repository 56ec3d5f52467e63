/*
 * Turns the server's page authorities into the local list of home-page modules, then reads that
 * list back for display. saveModulesConfigsFromServerSync keeps only pages whose upper-cased URL
 * is a known module and adjusts their labels. It also records flags for the caller-display, travel
 * and leave pages, filters the list through MoudleConfig and stores it. loadModulesFromLocal reads
 * the stored list, drops the IM module when IM is off, relabels three modules, appends the
 * check-all entry and hands the list to the view on the main thread. loadModuleTips delivers the
 * unfinished-task and unread-notice counts the same way.
 */
package com.vallalor.android.mts.client.biz.mainpage.presenter;

import android.content.Context;

import com.vallalor.android.mts.client.biz.mainpage.MoudleConfig;
import com.vallalor.android.mts.client.biz.mainpage.model.Module;
import com.vallalor.android.mts.client.biz.mainpage.model.ModuleConfigDataManager;
import com.vallalor.android.mts.client.biz.notification.model.manager.NotificationDataManager;
import com.vallalor.android.mts.client.biz.protocal.authority.app.Page;
import com.vallalor.android.mts.client.biz.task.model.TaskDataManager;
import com.vallalor.android.mts.client.common.manager.MenuCustomManager;
import com.vallalor.android.mts.client.global.P;
import com.vallalor.android.mts.client.global.SYSTEM;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.android.mts.client.util.TupleUtil;
import com.vallalor.android.mts.client.util.VersionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ModuleConfigPresenter {
    Context mContext;
    ModuleConfigDataManager moduleConfigDataManager;
    /**
     * May be null when the one-argument constructor is used; both load methods check it before
     * calling back, so they still run without a view.
     */
    ModuleConfigView moduleConfigView;
    TaskDataManager taskDataManager;
    NotificationDataManager notificationDataManager;

    public interface ModuleConfigView {
        void initModules(ArrayList<Module> modules);

        void initModuleTips(int unfinishedTask, int unreadNotice);
    }

    public ModuleConfigPresenter(Context context, ModuleConfigView moduleConfigView) {
        mContext = context;
        moduleConfigDataManager = new ModuleConfigDataManager(context);
        taskDataManager = new TaskDataManager(context);
        notificationDataManager = new NotificationDataManager(context);
        this.moduleConfigView = moduleConfigView;
    }

    public ModuleConfigPresenter(Context context) {
        this(context, null);
    }

    /**
     * Runs on the caller's thread. Example: a page with URL "mts_travel" becomes "MTS_TRAVEL"; if
     * Module.MODULES holds it, a module is stored, the travel label becomes that page's name and
     * the travel cut flag turns false. Pages whose URL is not in MODULES are dropped and change no
     * flag.
     */
    public void saveModulesConfigsFromServerSync(List<Page> authorities) {
        ArrayList<Module> modules = new ArrayList<Module>();
        // Both cut flags start true and both labels keep their built-in defaults unless a matching
        // travel or leave page is found.
        boolean canCut_moduleTravel = true;
        boolean canCut_moduleLeave = true;
        String str_module_travel = "差旅登记";
        String str_module_leave = "请假申请";
        boolean hasModuleOfCallName = false;

        for (Page authority : authorities) {
            // Locale.US keeps the upper-casing independent of the device locale, so the
            // comparisons with the fixed MTS_ constants give the same result on every device.
            String url = authority.getUrl().toUpperCase(Locale.US);
            if (Module.MODULES.contains(url)) {
                Module module = new Module();
                module.setId(authority.getId());
                module.setIndex(authority.getIndex());
                module.setUrl(url);
                // The module is added before its page name is set; this works because the list
                // holds the same object that is changed below.
                modules.add(module);

                // On the sanitation version, these two modules get fixed labels in place of the
                // server's page name.
                if(VersionUtil.isSanitationVersion(mContext) && url.equals("MTS_MYWORK")){
                    module.setPageName("事件上报");
                }else if(VersionUtil.isSanitationVersion(mContext) && url.equals("MTS_TASK")){
                    module.setPageName("作业任务");
                }else {
                    module.setPageName(authority.getPageName());
                }

                if(url.equals("MTS_TRAVEL")){
                    str_module_travel = authority.getPageName();
                    canCut_moduleTravel = false;
                }

                if(url.equals("MTS_LEAVE")){
                    str_module_leave = authority.getPageName();
                    canCut_moduleLeave = false;
                }
                if (url.equals("MTS_CALLER_DISPLAY")) {
                    hasModuleOfCallName = true;
                }
            }
        }

        // Written after the loop, so the stored flag is reset to false whenever no caller-display
        // page arrives.
        P.getInstance(mContext).setHasModuleOfCallName(hasModuleOfCallName);

        // Each tuple pairs a label with whether that module may be cut, as derived in the loop.
        MenuCustomManager.getInstance().saveTravelLeaveModuleStatus(TupleUtil.tuple(str_module_travel, canCut_moduleTravel), TupleUtil.tuple(str_module_leave, canCut_moduleLeave));

        ArrayList<Module> tempList = MoudleConfig.isRemoveMoudles(mContext, modules);

        moduleConfigDataManager.saveModulesToLocal(tempList);//过滤不开能的模块
    }

    /**
     * Appends the shared check-all module; it runs as the last map step in loadModulesFromLocal,
     * so it ends up at the end of the list and is not touched by the IM filter or the relabeling.
     */
    private void addDefaultModules(ArrayList<Module> list) {
        list.add(Module.MODULE_CHECK_ALL);
    }

    /**
     * Both update methods delegate straight to the data manager without any scheduler, so the work
     * runs on the calling thread.
     */
    public void updateModulesIndexSync(List<Module> modules) {
        moduleConfigDataManager.updateModulesIndex(modules);
    }

    public void updateModulesSync(List<Module> selectedModules) {
        moduleConfigDataManager.updateModules(selectedModules);
    }

    public void loadModulesFromLocal() {
        // Subscription happens on the io scheduler and results are observed on the main thread, so
        // initModules always runs on the main thread.
        moduleConfigDataManager.getModulesFromLocal()
                //IM模块，当IM状态关闭时，不显示IM
                .map(modules -> {
                    if (SYSTEM.getInstance(mContext).getIMStatus() == 0) {
                        for (Module module : modules) {
                            // The break is required: removing from the list inside a for-each and
                            // then continuing would throw ConcurrentModificationException. Only
                            // the first MTS_IM entry is removed.
                            if (module.getUrl().equals("MTS_IM")) {
                                modules.remove(module);
                                break;
                            }
                        }
                    }
                    return modules;
                })
                .map(modules -> {
                    for (Module m : modules) {
                        if (m.getUrl().equals("MTS_CUSTOMER")) {
                            // Customer, new-customer and visit-plan modules take their label from
                            // MTSUtils.menuCustom applied to the stored name.
                            m.setPageName(MTSUtils.menuCustom(m.getPageName()));
                        }
                        if (m.getUrl().equals("MTS_NEW_CUSTOMER")) {
                            m.setPageName(MTSUtils.menuCustom(m.getPageName()));
                        }

                        if (m.getUrl().equals("MTS_VISIT_PLAN")) {
                            m.setPageName(MTSUtils.menuCustom(m.getPageName()));
                        }
                    }
                    return modules;
                })
                .map(modules -> {
                    addDefaultModules(modules);
                    return modules;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<Module>>() {
                    @Override
                    public void call(ArrayList<Module> modules) {
                        if (moduleConfigView != null) {
                            moduleConfigView.initModules(modules);
                        }
                    }
                });
    }

    public void loadModuleTips() {
        // The status is produced on the computation scheduler and delivered on the main thread.
        moduleConfigDataManager.getModuleStatus().subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object[]>() {
                    @Override
                    public void call(Object[] objects) {
                        // The casts unbox Integers: getModuleStatus must emit an array whose first
                        // element is the unfinished-task count and whose second is the
                        // unread-notice count, or a ClassCastException is thrown.
                        int count_unfinishedTask = (int) objects[0];
                        int count_unfinishedNotice = (int) objects[1];
                        if (moduleConfigView != null) {
                            moduleConfigView.initModuleTips(count_unfinishedTask, count_unfinishedNotice);
                        }
                    }
                });
    }
}
