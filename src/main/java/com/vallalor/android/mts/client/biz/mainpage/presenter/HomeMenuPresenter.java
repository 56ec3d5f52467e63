package com.vallalor.android.mts.client.biz.mainpage.presenter;

import android.content.Context;

import com.vallalor.android.mts.client.biz.mainpage.model.Module;
import com.vallalor.android.mts.client.biz.mainpage.model.entity.HomeMenuConfig;
import com.vallalor.android.mts.client.biz.mainpage.model.manager.HomeMenuDataManager;
import com.vallalor.android.mts.client.common.mvp.presenter.MvpBasePresenter;
import com.vallalor.android.mts.client.util.SPUtils;
import com.vallalor.logs.Logger;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Loads the home menu editor's list, saves the edited home menu and restores the default menu.
 */
public class HomeMenuPresenter extends MvpBasePresenter {

    private HomeMenuDataManager mHomeMenuDataManager;
    private ModuleConfigPresenter mModuleConfigPresenter;
    private OnHomeMenuView mOnHomeMenuView;
    private SPUtils mSPUtils;

    public interface OnHomeMenuView {
        void onLoadHomeMenuSuccess(ArrayList<Module> modules);
    }

    public HomeMenuPresenter(Context context) {
        this(context, null);
    }

    public HomeMenuPresenter(Context context, OnHomeMenuView onHomeMenuView) {
        mHomeMenuDataManager = new HomeMenuDataManager(context);
        mModuleConfigPresenter = new ModuleConfigPresenter(context);
        mOnHomeMenuView = onHomeMenuView;
        mSPUtils = new SPUtils(context);
    }

    public void loadHomeMenu() {
        addSubscription(mHomeMenuDataManager.getModulesFromLocal()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<Module>>() {
                    @Override
                    public void call(ArrayList<Module> modules) {
                        if (mOnHomeMenuView != null) {
                            mOnHomeMenuView.onLoadHomeMenuSuccess(modules);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.e("加载首页菜单失败：" + throwable.getLocalizedMessage());
                    }
                }));
    }

    /**
     * 保存编辑后的首页菜单，末尾保留"全部"入口
     */
    public List<Module> saveHomeMenu(List<Module> customModules) {
        List<Module> modules = new ArrayList<>(customModules);
        modules.add(Module.MODULE_CHECK_ALL);
        HomeMenuConfig.saveCustomHomeModules(modules);
        // 0 keeps an emptied home menu empty instead of falling back to the platform menu
        mSPUtils.put("home_menu_module_custom_size", customModules.size());
        mModuleConfigPresenter.updateModulesSync(new ArrayList<>(modules));
        return modules;
    }

    /**
     * 恢复平台侧默认菜单
     */
    public List<Module> getDefaultModuleMenu() {
        List<Module> modules = mHomeMenuDataManager.getDefaultModuleMenuFormPlatform();
        if (modules != null) {
            HomeMenuConfig.saveCustomHomeModules(modules);
        }
        return modules;
    }
}
