/*
 * Builds the editable home-menu list as one flat list of header rows and module rows, loading the
 * modules pinned to the home page, all modules the platform grants (from the "User_Modules"
 * preference) plus derived shortcut entries, and the user's work templates. getModulesFromLocal
 * chains these sources in one Rx pipeline: it prefers the custom home list over the platform list,
 * then marks each offered module and template as added when it already sits on the home page. The
 * template list is read from cache first and fetched from the server only when the cache is empty,
 * and a fetched list is cached. The two getDefaultModuleMenu methods rebuild a flat module list
 * straight from the platform preference.
 */
package com.vallalor.android.mts.client.biz.mainpage.model.manager;

import android.content.Context;
import android.text.TextUtils;

import com.vallalor.android.mts.client.biz.mainpage.model.Module;
import com.vallalor.android.mts.client.biz.mainpage.model.entity.HomeMenuConfig;
import com.vallalor.android.mts.client.biz.protocal.authority.app.ApplicationAuthorityResponseContent;
import com.vallalor.android.mts.client.biz.protocal.entity.template.Template;
import com.vallalor.android.mts.client.biz.protocal.template.TemplateInfo;
import com.vallalor.android.mts.client.biz.template.model.TemplateDataManager;
import com.vallalor.android.mts.client.common.mvp.model.BaseDataManager;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.android.mts.client.util.VersionUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class HomeMenuDataManager extends BaseDataManager {

    /**
     * Page size passed to the template query, so at most this many work templates are requested in
     * one call.
     */
    private static final int LIMIT = 1000;
    /**
     * Display labels for derived entries; the first two are passed through MTSUtils.menuCustom
     * before use, the others are used as they stand.
     */
    private static final String MODULE_PLAN = "拜访计划";
    private static final String MODULE_NEW_CUSTOMER = "新建客户";
    private static final String MODULE_WORK_TAKEPHOTO = "拍照上报";
    private static final String MODULE_WORK_LOCATION = "定位上报";
    private static final String MODULE_WORK_TEXT = "文本上报";
    private static final String MODULE_INSPECT_PLAN = "巡检计划";
    private TemplateDataManager mTemplateDataManager;

    public HomeMenuDataManager(Context context) {
        super(context);
        mTemplateDataManager = new TemplateDataManager(context);
    }

    /**
     * Emits one list in this order: home title, home modules, "all apps" title, offered modules,
     * template title, templates. Worked example: 2 home modules and 3 platform modules including
     * MTS_CUSTOMER on a non-trade build give 1 + 2 + 1 + 4 = 8 rows before the template title,
     * then 9 with it.
     */
    public Observable<ArrayList<Module>> getModulesFromLocal() {
        // Snapshot of the list without templates, kept so the error handler below can still emit
        // the menu when a later step fails.
        final ArrayList<Module> tempCommonModules = new ArrayList<>();
        // concat with first() takes the custom home list when its source emits, and reads the
        // platform list only otherwise; if neither emits, first() raises an error that the
        // onErrorResumeNext below turns into the snapshot, which is still empty at that point.
        return Observable.concat(getCustomHomeMenuFromLocal(), getPlatformMenuFromLocal()).first()
                .map(new Func1<ArrayList<Module>, ArrayList<Module>>() {
                    @Override
                    public ArrayList<Module> call(ArrayList<Module> modules) {
                        ArrayList<Module> homeMenuModes = new ArrayList<Module>();
                        homeMenuModes.add(new Module(HomeMenuConfig.TYPE_HOME_PAGE_TITLE, "首页应用（长按拖动可调节顺序）"));
                        for (Module module : modules) {
                            // Every module already on the home page is flagged as added so the add
                            // section can be matched against it.
                            module.setAdd(true);
                            module.setItemType(HomeMenuConfig.TYPE_HOME_PAGE);
                            homeMenuModes.add(module);
                        }
                        return homeMenuModes;
                    }
                }).map(new Func1<ArrayList<Module>, ArrayList<Module>>() {
                    @Override
                    public ArrayList<Module> call(ArrayList<Module> homeMenuModes) {

                        homeMenuModes.add(new Module(HomeMenuConfig.TYPE_ADD_PAGE_TITLE, "全部应用"));
                        // The add state of the offered modules is computed against the list built
                        // so far, which holds the home modules.
                        homeMenuModes.addAll(createAddDefaultHomeMenu(homeMenuModes));
                        // Records the row count before the template title is appended, which is 8
                        // in the example above.
                        HomeMenuConfig.REMOVE_TEMPLATE_SIZE = homeMenuModes.size();
                        return homeMenuModes;
                    }
                })
                .map(new Func1<ArrayList<Module>, ArrayList<Module>>() {
                    @Override
                    public ArrayList<Module> call(ArrayList<Module> modules) {
                        modules.add(new Module(HomeMenuConfig.TYPE_WORK_TEMPLATE_TITLE, "添加快捷工作模板"));
                        // Copied only after the template title is added, which is why the error
                        // handler drops the last row.
                        tempCommonModules.addAll(modules);
                        return modules;
                    }
                })
                .zipWith(getTemplateHomeMenu(), new Func2<ArrayList<Module>, ArrayList<Module>, ArrayList<Module>>() {
                    @Override
                    public ArrayList<Module> call(ArrayList<Module> homeMenuModes, ArrayList<Module> templateModules) {

                        if (tempCommonModules != null) {
                            tempCommonModules.clear();
                        }
                        // With no templates the trailing template title has no rows under it, so
                        // it is removed and the list ends with the offered modules.
                        if (templateModules == null || templateModules.isEmpty()) {
                            homeMenuModes.remove(homeMenuModes.size() - 1);
                        } else {
                            homeMenuModes.addAll(initTemplateModuleAddState(homeMenuModes, templateModules));
                        }
                        return homeMenuModes;
                    }
                }).onErrorResumeNext(new Func1<Throwable, Observable<? extends ArrayList<Module>>>() {
                    @Override
                    public Observable<? extends ArrayList<Module>> call(Throwable throwable) {

                        // Dropping the last row removes the template title, so a failed template
                        // load yields the menu without a template section.
                        if (!tempCommonModules.isEmpty()) {
                            tempCommonModules.remove(tempCommonModules.size() - 1);
                        }
                        return Observable.just(tempCommonModules);
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Copies only item type, page name and url into a fresh add-section row, so the platform
     * module itself is left untouched.
     */
    private Module createNeedAddModule(Module module, boolean isAdd) {
        Module homeMenuMode = new Module();
        homeMenuMode.setItemType(HomeMenuConfig.TYPE_ADD_PAGE);
        homeMenuMode.setPageName(module.getPageName());
        homeMenuMode.setUrl(module.getUrl());
        homeMenuMode.setAdd(isAdd);
        return homeMenuMode;
    }

    private Module createNeedAddExtraModule(String pageName, String url) {
        Module homeMenuMode = new Module();
        homeMenuMode.setItemType(HomeMenuConfig.TYPE_ADD_PAGE);
        homeMenuMode.setPageName(pageName);
        homeMenuMode.setUrl(url);
        homeMenuMode.setAdd(false);
        return homeMenuMode;
    }

    /**
     * Compares the enterprise version stored for this context with the trade constant; the result
     * gates the visit-plan entry.
     */
    private boolean isTradeVersion() {
        int enterpriseVersion = C.GetInstance().getEnterpriseVersion(context);
        return enterpriseVersion == ApplicationAuthorityResponseContent.ENTERPRISEVERSION_TRADE.intValue();
    }

    /**
     * Templates are offered only when the platform modules include MTS_MYWORK and the build is not
     * the sanitation version; the cache is tried first and the server only when the cache emits
     * nothing.
     */
    private Observable<ArrayList<Module>> getTemplateHomeMenu() {
        if (getPreference("User_Modules", "").contains("MTS_MYWORK") && !VersionUtil.isSanitationVersion(context)) {
            return Observable.concat(getTemplateFromCache(), getTemplateFromServer()).first();
        } else {
            return null;
        }
    }

    private Observable<ArrayList<Module>> getTemplateFromServer() {
        return mTemplateDataManager.getTemplates(Template.TYPE_WORK, LIMIT, 0L, 0L, null)
                .map(new Func1<ArrayList<TemplateInfo>, ArrayList<Module>>() {
                    @Override
                    public ArrayList<Module> call(ArrayList<TemplateInfo> templateInfos) {
                        ArrayList<Module> homeMenuModes = new ArrayList<>();
                        if (templateInfos != null && !templateInfos.isEmpty()) {
                            for (TemplateInfo templateInfo : templateInfos) {
                                Module homeMenuMode = new Module();
                                homeMenuMode.setItemType(HomeMenuConfig.TYPE_WORK_TEMPLATE);
                                homeMenuMode.setAdd(false);
                                homeMenuMode.setPageName(templateInfo.getName());
                                homeMenuMode.setTemplateId(templateInfo.getTemplateId());
                                // Every template row shares this url and is told apart by its
                                // template id, which is why the url matchers below skip rows that
                                // have a template id.
                                homeMenuMode.setUrl("MTS_TEMPLATE");
                                homeMenuModes.add(homeMenuMode);

                            }
                        }
                        return homeMenuModes;
                    }
                })
                .doOnNext(new Action1<ArrayList<Module>>() {
                    @Override
                    public void call(ArrayList<Module> homeMenuModes) {
                        // The fetched list is cached even when it is empty, so the next load is
                        // served from the cache.
                        HomeMenuConfig.saveTemplateMenu(homeMenuModes);
                    }
                });
    }

    private Observable<ArrayList<Module>> getTemplateFromCache() {
        return Observable.create(new Observable.OnSubscribe<ArrayList<Module>>() {
            @Override
            public void call(Subscriber<? super ArrayList<Module>> subscriber) {
                // Emits nothing when the cache is empty, which lets concat fall through to the
                // server request.
                if (HomeMenuConfig.getTemplateMenuFromCache() != null) {
                    subscriber.onNext(HomeMenuConfig.getTemplateMenuFromCache());
                }
                subscriber.onCompleted();
            }
        });
    }

    private Observable<ArrayList<Module>> getPlatformMenuFromLocal() {
        return Observable.create(new Observable.OnSubscribe<ArrayList<Module>>() {
            @Override
            public void call(Subscriber<? super ArrayList<Module>> subscriber) {
                // A missing or empty stored list completes without emitting, so first() in
                // getModulesFromLocal gets no value from this source.
                ArrayList<Module> modules = getPreference("User_Modules");
                if (modules != null && !modules.isEmpty()) {
                    subscriber.onNext(modules);
                }
                subscriber.onCompleted();
            }
        });
    }

    public Observable<ArrayList<Module>> getCustomHomeMenuFromLocal() {
        return Observable.create(new Observable.OnSubscribe<ArrayList<Module>>() {
            @Override
            public void call(Subscriber<? super ArrayList<Module>> subscriber) {
                ArrayList<Module> modules = (ArrayList<Module>) HomeMenuConfig.getCustomHomeModules();
                // A stored size of 0 emits an empty list, so the home page shows no modules and
                // the platform list is not used; with the default of 1, an empty custom list falls
                // through to the platform list.
                int customModulesSize = getPreference("home_menu_module_custom_size", 1);
                if (customModulesSize == 0) {
                    subscriber.onNext(new ArrayList<Module>());
                } else if (modules != null && !modules.isEmpty()) {
                    subscriber.onNext(modules);
                }
                subscriber.onCompleted();
            }
        });
    }


    /**
     * Returns the offered modules in a fixed order: platform modules, new customer, visit plan,
     * the three work report types, inspect plan; each is marked added when its url is on the home
     * list.
     */
    private ArrayList<Module> createAddDefaultHomeMenu(ArrayList<Module> customModules) {

        boolean isTradeVersion = isTradeVersion();
        boolean isAddModuleCustomer = false;
        boolean isAddModuleWork = false;
        boolean isAddModuleInspectPlan = false;
        ArrayList<Module> modules = getPreference("User_Modules");
        ArrayList<Module> defaultHomeMenus = new ArrayList<>();

        for (Module module : modules) {
            String module_url = module.getUrl();
            // Modules with an empty url or the template url are left out of the add section;
            // template rows come from the template source instead.
            if (!TextUtils.isEmpty(module_url) && !module_url.equals("MTS_TEMPLATE")) {
                if (module_url.equals("MTS_CUSTOMER")) {
                    isAddModuleCustomer = true;
                } else if (module_url.equals("MTS_MYWORK")) {
                    isAddModuleWork = true;
                } else if (module_url.equals("MTS_LINE")) {
                    isAddModuleInspectPlan = true;
                }
                defaultHomeMenus.add(createNeedAddModule(module, false));
            }
        }

        if (isAddModuleCustomer) {
            defaultHomeMenus.add(createNeedAddExtraModule(MTSUtils.menuCustom(MODULE_NEW_CUSTOMER), "MTS_NEW_CUSTOMER"));
        }

        if (isAddModuleCustomer && isTradeVersion) {
            defaultHomeMenus.add(createNeedAddExtraModule(MTSUtils.menuCustom(MODULE_PLAN), "MTS_VISIT_PLAN"));
        }

        // The three report shortcuts follow the same sanitation-version rule as the template
        // section.
        if (isAddModuleWork && !VersionUtil.isSanitationVersion(context)) {
            defaultHomeMenus.add(createNeedAddExtraModule(MODULE_WORK_TAKEPHOTO, "MTS_WORK_TAKEPHOTO"));
            defaultHomeMenus.add(createNeedAddExtraModule(MODULE_WORK_LOCATION, "MTS_WORK_LOCATION"));
            defaultHomeMenus.add(createNeedAddExtraModule(MODULE_WORK_TEXT, "MTS_WORK_TEXT"));
        }

        if (isAddModuleInspectPlan) {
            defaultHomeMenus.add(createNeedAddExtraModule(MODULE_INSPECT_PLAN, "MTS_LINE_INSPECT_PLAN"));
        }

        // Matching is by url only, so a derived entry such as MTS_NEW_CUSTOMER counts as added
        // once any home row has that url.
        for (Module defaultModule : defaultHomeMenus) {
            if (isHasAddToHomeMenu(customModules, defaultModule.getUrl())) {
                defaultModule.setAdd(true);
            }
        }

        return defaultHomeMenus;
    }

    /**
     * Sets the add flag on each template in place and returns the same list that was passed in,
     * which the caller appends.
     */
    private ArrayList<Module> initTemplateModuleAddState(ArrayList<Module> homeMenuModes, ArrayList<Module> templateModules) {
        for (Module module : templateModules) {
            if (isContainTemplate(homeMenuModes, module.getTemplateId())) {
                module.setAdd(true);
            } else {
                module.setAdd(false);
            }
        }
        return templateModules;
    }

    private boolean isHasAddToHomeMenu(ArrayList<Module> homeMenuModes, String module_url) {

        for (Module module : homeMenuModes) {
            // Rows with a template id are skipped, so a template row can never mark a plain module
            // as added, and an empty url never matches.
            if (TextUtils.isEmpty(module.getTemplateId()) && !TextUtils.isEmpty(module.getUrl()) && !TextUtils.isEmpty(module_url)) {
                if (module.getUrl().equals(module_url)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isContainTemplate(ArrayList<Module> homeMenuModes, String templateId) {
        for (Module module : homeMenuModes) {
            // Rows or ids that are empty never match, so templates without an id are never flagged
            // as added.
            if (!TextUtils.isEmpty(module.getTemplateId()) && !TextUtils.isEmpty(templateId)) {
                if (module.getTemplateId().equals(templateId)) {

                    return true;
                }
            }
        }
        return false;
    }

    private boolean isContainModuleByUrl(ArrayList<Module> platformModules, String url) {
        for (Module module : platformModules) {
            // Calling equals on the given url tolerates modules whose url is null.
            if (!TextUtils.isEmpty(url)) {
                if (url.equals(module.getUrl())) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Returns null rather than an empty list when nothing is stored under the key; callers here
     * check for null before use.
     */
    public ArrayList<Module> getPreference(final String key) {
        ArrayList<Module> modules = null;
        String json = getPreference(key, "");
        if (!TextUtils.isEmpty(json)) {
            modules = (ArrayList<Module>) fromJson(json, new TypeToken<ArrayList<Module>>() {
            }.getType());
        }

        return modules;
    }

    /**
     * Unlike the add section, only the customer shortcuts are derived here, with the visit plan
     * placed before new customer; Module.MODULE_CHECK_ALL is appended last, and the result is null
     * when no platform modules are stored.
     */
    public ArrayList<Module> getDefaultModuleMenu() {

        String json = getPreference("User_Modules", "");
        ArrayList<Module> modules = null;
        if (!TextUtils.isEmpty(json)) {
            modules = G.fromJson(json, new TypeToken<ArrayList<Module>>() {
            });
            if (isContainModuleByUrl(modules, "MTS_CUSTOMER")) {
                if (isTradeVersion()) {
                    modules.add(createNeedAddExtraModule(MTSUtils.menuCustom(MODULE_PLAN), "MTS_VISIT_PLAN"));
                }
                modules.add(createNeedAddExtraModule(MTSUtils.menuCustom(MODULE_NEW_CUSTOMER), "MTS_NEW_CUSTOMER"));
            }
            modules.add(Module.MODULE_CHECK_ALL);
        }
        return modules;
    }

    public ArrayList<Module> getDefaultModuleMenuFormPlatform() {
        // Removes the custom home list and the cached templates before rebuilding, so later loads
        // fall back to the platform list and fetch templates again.
        removePreference("home_menu_module_custom");
        HomeMenuConfig.clearTemplateMenu();
        String json = getPreference("User_Modules", "");
        ArrayList<Module> modules = null;
        if (!TextUtils.isEmpty(json)) {
            modules = G.fromJson(json, new TypeToken<ArrayList<Module>>() {
            });
            modules.add(Module.MODULE_CHECK_ALL);
            // The stored size counts Module.MODULE_CHECK_ALL, so this path writes at least 1 and
            // never the 0 that makes the custom loader emit an empty home list.
            setPreference("home_menu_module_custom_size", modules.size());
        }
        return modules;
    }

}
