package com.vallalor.android.mts.client.biz.mainpage.model;

import android.content.Context;
import android.text.TextUtils;

import com.vallalor.android.mts.client.biz.Interface.NoticeStatusInterface;
import com.vallalor.android.mts.client.biz.Interface.imp.NoticeStatusImp;
import com.vallalor.android.mts.client.biz.mainpage.model.entity.HomeMenuConfig;
import com.vallalor.android.mts.client.biz.protocal.authority.app.ApplicationAuthorityResponseContent;
import com.vallalor.android.mts.client.common.mvp.model.BaseDataManager;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.logs.Logger;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.functions.Func2;

public class ModuleConfigDataManager extends BaseDataManager {

    NoticeStatusInterface noticeStatusImp;

    public ModuleConfigDataManager(Context context) {
        super(context);
        noticeStatusImp = new NoticeStatusImp(context);
    }

    /**
     * Runs the comparison before User_Modules is overwritten, because the comparison reads the
     * previously saved platform list. It is skipped until a custom menu has been saved.
     */
    public void saveModulesToLocal(ArrayList<Module> modules) {
        if (modules != null && getPreference("home_menu_module_custom") != null) {
            comparePlatformToLocal(modules);
        }
        String json = toJson(modules);
        setPreference("User_Modules", json);
    }

    /**
     * Records platform modules whose URL was not in the last saved platform list as newly added.
     * An empty saved list yields an empty result, which is still saved. Nothing is saved when no
     * list was stored.
     */
    private void comparePlatformToLocal(ArrayList<Module> modules) {
        ArrayList<Module> tempModules = new ArrayList<>();
        String json = getPreference("User_Modules", "");
        if (!TextUtils.isEmpty(json)) {
            ArrayList<Module> localModules = G.fromJson(json, new TypeToken<ArrayList<Module>>() {
            });
            if (localModules != null && !localModules.isEmpty()) {
                for (int i = 0; i < modules.size(); i++) {
                    boolean isContain = isContainModuleByUrl(localModules, modules.get(i).getUrl());
                    if (!isContain) {
                        tempModules.add(modules.get(i));
                    }
                }
            }
            HomeMenuConfig.savePlatformNewAddModule(tempModules);
            Logger.I("平台侧新增菜单：" + tempModules.size());
        }
    }

    /**
     * Maps each URL to its position. A duplicate URL keeps its last position. A null list leaves
     * the stored index unchanged.
     */
    public void updateModulesIndex(List<Module> modules) {
        HashMap<String, Integer> index_modules = new HashMap<>();
        if (modules != null) {
            for (int i = 0; i < modules.size(); i++) {
                index_modules.put(modules.get(i).getUrl(), i);
            }
            String json = toJson(index_modules);
            setPreference("User_Modules_Index", json);
        }
    }

    /**
     * Changes the caller's list in place. The remaining entries become the custom menu that
     * saveModulesToLocal and getModulesFromLocal check for.
     */
    public void updateModules(List<Module> modules) {
        int index = 0;
        for (int i = 0; i < modules.size(); i++) {
            if (modules.get(i).getUrl().equals("MTS_CHECK_ALL")) {
                index = i;
                break;
            }
        }
        modules.remove(index);
        setPreference("home_menu_module_custom", G.toJson(modules));
    }

    @SuppressWarnings("unused")
    private HashMap<String, Integer> getModulesIndex() {
        HashMap<String, Integer> result = new HashMap<String, Integer>();
        String json = getPreference("User_Modules_Index", "");
        if (!TextUtils.isEmpty(json)) {
            result = fromJson(json, new TypeToken<HashMap<String, Integer>>() {
            }.getType());
        }
        return result;
    }

    /**
     * Combines the saved platform list with the user's custom menu, then appends modules the
     * platform added since the last save.
     */
    public Observable<ArrayList<Module>> getModulesFromLocal() {

        return Observable.create(new Observable.OnSubscribe<ArrayList<Module>>() {
            @Override
            public void call(Subscriber<? super ArrayList<Module>> subscriber) {
                String json = getPreference("User_Modules", "");
                ArrayList<Module> modules = new ArrayList<Module>();
                if (!TextUtils.isEmpty(json)) {

                    modules = fromJson(json, new TypeToken<ArrayList<Module>>() {
                    }.getType());
                }
                subscriber.onNext(modules);
                subscriber.onCompleted();
            }
        }).zipWith(getCustomHomeMenuFromLocal(), new Func2<ArrayList<Module>, ArrayList<Module>, ArrayList<Module>>() {

            @Override
            public ArrayList<Module> call(ArrayList<Module> modules, ArrayList<Module> customModules) {
                // Defaults to 1 so that a missing value does not empty the menu. Only an explicit
                // 0 shows no modules.
                int customModulesSize = getPreference("home_menu_module_custom_size", 1);
                if (customModulesSize == 0) {
                    modules = new ArrayList<>();
                } else {
                    // With no custom menu, the platform list is shown as it is.
                    if (customModules != null) {

                        ArrayList<Module> tempModules = new ArrayList<>();
                        ArrayList<Module> tempTemplateModules = new ArrayList<>();
                        ArrayList<Module> tempCustomerModules = new ArrayList<>();
                        ArrayList<Module> lineModules = new ArrayList<>();

                        for (Module module : customModules) {
                            // Upper-cased for the group lookups. The platform lookups below
                            // compare this upper-cased value with the platform URL as stored.
                            String module_url = module.getUrl().toUpperCase();
                            if (Module.TEMPLATE_MODULES.contains(module_url)) {
                                tempTemplateModules.add(module);
                                continue;
                            }
                            // Outside the trade version, the visit plan entry is always dropped.
                            // The checks after it still run for it.
                            if (!isTradeVersion() && module_url.equals("MTS_VISIT_PLAN")) {
                                tempModules.add(module);
                            }

                            if (Module.CUSTOMER_MODULES.contains(module_url)) {
                                tempCustomerModules.add(module);
                                continue;
                            }

                            if (Module.LINE_MODULES.contains(module_url)) {
                                lineModules.add(module);
                                continue;
                            }


                            boolean isRemove = isRemoveFromPlatform(modules, module_url);
                            if (isRemove) {
                                tempModules.add(module);
                            }

                            // Custom entries take the platform's current page name when it
                            // differs.
                            String moduleName = getModuleNameByUrl(modules, module_url);
                            if (!TextUtils.isEmpty(moduleName) && !moduleName.equals(module.getPageName())) {
                                module.setPageName(moduleName);
                            }
                        }

                        // Template, customer and line entries are removed only when their parent
                        // entry (MTS_MYWORK, MTS_CUSTOMER, MTS_LINE) has left the platform menu.
                        if (!tempModules.isEmpty()) {
                            if (isContainModuleByUrl(tempModules, "MTS_MYWORK")) {
                                customModules.removeAll(tempTemplateModules);
                            }

                            if (isContainModuleByUrl(tempModules, "MTS_CUSTOMER")) {
                                customModules.removeAll(tempCustomerModules);
                            }

                            if (isContainModuleByUrl(tempModules, "MTS_LINE")) {
                                customModules.removeAll(lineModules);
                            }

                            customModules.removeAll(tempModules);

                        }
                        modules = customModules;
                    }
                }

                return modules;
            }
        }).map(new Func1<ArrayList<Module>, ArrayList<Module>>() {
            @Override
            public ArrayList<Module> call(ArrayList<Module> modules) {
                // Appends to whichever list was chosen above, including the empty list when the
                // custom size is 0.
                if (modules != null && HomeMenuConfig.getPlatformNewAddModule() != null) {
                    modules.addAll(HomeMenuConfig.getPlatformNewAddModule());
                }
                return modules;
            }
        });

    }


    // 平台菜单中不存在该模块时返回 true
    private boolean isRemoveFromPlatform(ArrayList<Module> modules, String module_url) {
        boolean isRemove = true;
        for (Module module : modules) {
            if (!TextUtils.isEmpty(module_url) && module.getUrl().equals(module_url)) {
                isRemove = false;
                break;
            }
        }
        return isRemove;
    }

    private ArrayList<Module> addFromPlatform(ArrayList<Module> modules, ArrayList<Module> customModules) {
        ArrayList<Module> addList = new ArrayList<>();
        for (Module module : modules) {
            boolean isContain = isContainModuleByUrl(customModules, module.getUrl());
            if (!isContain) {
                addList.add(module);
            }
        }
        return addList;
    }

    // 判断是否包含此模块
    private boolean isContainModuleByUrl(ArrayList<Module> modules, String module_url) {
        boolean isContain = false;
        for (Module module : modules) {
            // An empty URL never matches, so this returns false.
            if (!TextUtils.isEmpty(module_url) && module.getUrl().equals(module_url)) {
                isContain = true;
                break;
            }
        }
        return isContain;
    }

    private String getModuleNameByUrl(ArrayList<Module> modules, String module_url) {
        String moduleName = null;
        for (Module module : modules) {
            // Returns null when no module has this URL or the URL is empty.
            if (!TextUtils.isEmpty(module_url) && module.getUrl().equals(module_url)) {
                moduleName = module.getPageName();
                break;
            }
        }
        return moduleName;
    }

    private boolean isTradeVersion() {
        int enterpriseVersion = C.GetInstance().getEnterpriseVersion(context);
        return enterpriseVersion == ApplicationAuthorityResponseContent.ENTERPRISEVERSION_TRADE;
    }


    /**
     * Emits null for a missing or empty menu, and also on any error, so the zip in
     * getModulesFromLocal still receives a value.
     */
    public Observable<ArrayList<Module>> getCustomHomeMenuFromLocal() {
        return Observable.create(new Observable.OnSubscribe<ArrayList<Module>>() {
            @Override
            public void call(Subscriber<? super ArrayList<Module>> subscriber) {
                ArrayList<Module> modules = getPreference("home_menu_module_custom");
                if (modules != null && !modules.isEmpty()) {
                    subscriber.onNext(modules);
                } else {
                    subscriber.onNext(null);
                }
                subscriber.onCompleted();
            }
        }).onErrorReturn(new Func1<Throwable, ArrayList<Module>>() {
            @Override
            public ArrayList<Module> call(Throwable throwable) {
                return null;
            }
        });
    }


    /**
     * Returns null, not an empty list, when the key holds nothing.
     */
    public ArrayList<Module> getPreference(String KEY) {
        ArrayList<Module> modules = null;
        String json = getPreference(KEY, "");
        if (!TextUtils.isEmpty(json)) {
            modules = fromJson(json, new TypeToken<ArrayList<Module>>() {
            }.getType());
        }
        return modules;
    }

    @SuppressWarnings("unused")
    private void sortModulesByIndex(ArrayList<Module> modules) {
        final HashMap<String, Integer> indexes_Modules = getModulesIndex();
        Collections.sort(modules, new Comparator<Module>() {
            @Override
            public int compare(Module lhs, Module rhs) {
                int lhs_index = 999;
                if (indexes_Modules.containsKey(lhs.getUrl())) {
                    lhs_index = indexes_Modules.get(lhs.getUrl());
                }
                return lhs_index - (indexes_Modules.containsKey(rhs.getUrl()) ? indexes_Modules.get(rhs.getUrl()) : 999);
            }
        });
    }

    /**
     * Emits {unfinished task count, unread notice count} in that order. Subscribers read it by
     * index.
     */
    public Observable<Object[]> getModuleStatus() {
        return Observable.create(new Observable.OnSubscribe<Object[]>() {
            @Override
            public void call(Subscriber<? super Object[]> subscriber) {
                int count_unfinishedTask = C.GetInstance().getUnfinishTaskNumber(context);
                Object[] objects = {count_unfinishedTask, getUnReadNoticeNumber()};
                subscriber.onNext(objects);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Stored unread count minus the count from the notice status store, floored at 0. For example,
     * 5 stored and 7 counted gives 0. If the store query throws, the stored count is returned
     * unchanged.
     */
    private int getUnReadNoticeNumber() {
        int count_unreadNoticeNum = getPreference("PREFERENCE_NOTICE_UNREADNUM", 0);
        if (noticeStatusImp == null) {
            noticeStatusImp = new NoticeStatusImp(context);
        }
        try {
            count_unreadNoticeNum -= noticeStatusImp.countOfNoticeStatus();
            if (count_unreadNoticeNum <= 0) {
                count_unreadNoticeNum = 0;
            }

        } catch (SqliteException e) {
            e.printStackTrace();
        }
        return count_unreadNoticeNum;
    }
}
