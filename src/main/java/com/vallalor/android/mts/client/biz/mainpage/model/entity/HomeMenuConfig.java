/*
 * Holds process-wide static state for the home page menu, shared by every caller. A fixed table
 * maps module URL keys to drawable icons, falling back to one default icon for unknown keys.
 * Template module lists are cached under a single fixed key, so each save replaces the last one
 * and clear drops it. Two module lists are refilled in place on each save, and their getters
 * return the live lists, so anything that holds a returned list sees later saves and clears.
 */
package com.vallalor.android.mts.client.biz.mainpage.model.entity;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.mainpage.model.Module;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeMenuConfig {
    /**
     * The six type codes are distinct ints and come in pairs, each a title code followed by its
     * item code, for the home page, the add page and work templates.
     */
    public static final int TYPE_HOME_PAGE_TITLE = 1;
    public static final int TYPE_HOME_PAGE = 2;
    public static final int TYPE_ADD_PAGE_TITLE = 3;
    public static final int TYPE_ADD_PAGE = 4;

    public static final int TYPE_WORK_TEMPLATE_TITLE = 5;
    public static final int TYPE_WORK_TEMPLATE = 6;

    public static int REMOVE_TEMPLATE_SIZE = 0;

    //自定义配置的首页功能
    private static List<Module> mCustomHomeModules = new ArrayList<Module>();
    //自定义配置已添加的首页功能
    private static List<Module> mPlatformNewAddHomeModules = new ArrayList<Module>();

    //模版列表数据缓存
    private static HashMap<String, ArrayList<Module>> mTemplateHashMap = new HashMap<String, ArrayList<Module>>();

    /**
     * Filled once by the static block below and never changed afterwards. It maps a module URL key
     * to a drawable resource id.
     */
    private static HashMap<String, Integer> mHashMap = new HashMap<String, Integer>();

    static {
        mHashMap.put("MTS_TASK", R.drawable.img_module_collection_task);
        mHashMap.put("MTS_MYWORK",R.drawable.img_module_work);
        mHashMap.put("MTS_CUSTOMER",R.drawable.img_module_customer);
        mHashMap.put("MTS_SIGN",R.drawable.img_module_sign);
        mHashMap.put("MTS_TRAVEL",R.drawable.img_module_travel);
        mHashMap.put("MTS_LEAVE",R.drawable.img_module_leave);
        mHashMap.put("MTS_APPLICATION",R.drawable.img_module_apply);
        mHashMap.put("MTS_NOTICE",R.drawable.img_module_notice);
        mHashMap.put("MTS_CALENDAR",R.drawable.img_module_calendar);
        mHashMap.put("MTS_MAP",R.drawable.img_module_map);
        mHashMap.put("MTS_CONTACT",R.drawable.img_module_contact);
        mHashMap.put("MTS_BOX",R.drawable.img_module_toolbox);
        mHashMap.put("MTS_LINE",R.drawable.img_module_line);
        mHashMap.put("MTS_WORKFLOW",R.drawable.img_module_apply_new);
        mHashMap.put("MTS_IM",R.drawable.img_module_im);
        mHashMap.put("MTS_LIVE",R.drawable.img_module_live);
        mHashMap.put("MTS_DISTRIBUTION",R.drawable.img_module_distribution);
        mHashMap.put("MTS_CALLER_DISPLAY",R.drawable.img_module_caller);
        mHashMap.put("MTS_STOCK",R.drawable.img_module_stock);
        mHashMap.put("MTS_SALES",R.drawable.img_module_sales);
        mHashMap.put("MTS_VISIT_PLAN",R.drawable.img_module_visitplan);
        mHashMap.put("MTS_NEW_CUSTOMER",R.drawable.img_module_newcustomer);
        mHashMap.put("MTS_TEMPLATE",R.drawable.img_module_template);
        mHashMap.put("MTS_WORK_TAKEPHOTO", R.drawable.img_module_photo);
        mHashMap.put("MTS_WORK_LOCATION", R.drawable.img_module_location);
        mHashMap.put("MTS_WORK_TEXT", R.drawable.img_module_text);
        mHashMap.put("MTS_LINE_INSPECT_PLAN", R.drawable.img_module_inspect);
        mHashMap.put("MTS_CHECK_ALL", R.drawable.img_module_checkall);
    }

    /**
     * Unknown keys and null get the contact icon, since HashMap.get returns null for them. For
     * example, "MTS_STOCK" gives img_module_stock and "ABC" gives img_module_contact.
     */
    public static int getIconByModelURL(String url) {
        if (mHashMap != null && mHashMap.get(url) != null) {
            return mHashMap.get(url);
        } else {
            return R.drawable.img_module_contact;
        }
    }

    /**
     * 缓存内存中模版列表工作功能列表
     */
    public static void saveTemplateMenu(ArrayList<Module> arrayList) {
        // The list is stored by reference under the one key "template", replacing any earlier
        // list. Saving null makes the getter return null.
        if (mTemplateHashMap != null) {
            mTemplateHashMap.put("template", arrayList);
        }
    }

    /**
     * 获取缓存数据
     */
    public static ArrayList<Module> getTemplateMenuFromCache() {
        // Returns null when nothing has been saved yet or after clearTemplateMenu.
        return mTemplateHashMap != null ? mTemplateHashMap.get("template"):null;
    }

    public static void clearTemplateMenu() {
        if (mTemplateHashMap != null) {
            mTemplateHashMap.clear();
        }
    }

    /**
     * The argument must not be null, and every module in it must have a non-null URL, because
     * equals is called on each URL. The shared list is cleared and refilled, so its identity stays
     * the same.
     */
    public static void saveCustomHomeModules(List<Module> customHomeModules) {
        if (mCustomHomeModules != null) {
            mCustomHomeModules.clear();
            mCustomHomeModules.addAll(customHomeModules);
            int removePosition = -1;
            // Only the first "MTS_CHECK_ALL" entry is dropped. For example, [MTS_TASK,
            // MTS_CHECK_ALL, MTS_MAP] becomes [MTS_TASK, MTS_MAP].
            for (int i = 0; i < mCustomHomeModules.size(); i++) {
                if (mCustomHomeModules.get(i).getUrl().equals("MTS_CHECK_ALL")) {
                    removePosition = i;
                    break;
                }
            }
            // Removing after the loop, by index, avoids changing the list while it is being
            // scanned.
            if (removePosition >= 0) {
                mCustomHomeModules.remove(removePosition);
            }
        }
    }

    /**
     * Returns the shared list itself, so changes made through it alter the stored state.
     */
    public static List<Module> getCustomHomeModules() {
        return mCustomHomeModules;
    }

    /**
     * Replaces the contents while keeping the same list object, so references obtained earlier see
     * the new modules.
     */
    public static void savePlatformNewAddModule(List<Module> modules) {
        if(mPlatformNewAddHomeModules !=null){
            mPlatformNewAddHomeModules.clear();
            mPlatformNewAddHomeModules.addAll(modules);
        }
    }
    public static List<Module> getPlatformNewAddModule(){
        return mPlatformNewAddHomeModules;
    }


    public static void clearNewAddPlatformModule() {
        if(mPlatformNewAddHomeModules !=null)
            mPlatformNewAddHomeModules.clear();
    }
}
