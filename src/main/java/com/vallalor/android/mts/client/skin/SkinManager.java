/*
 * Finds an installed skin package signed with the same certificate as the app and loads its
 * com.vallalor.android.mts.skin.Skin class through a package context that includes code. A new
 * instance of that class is wrapped in Skin. load fills context_skin, object_skin and skin
 * together, and the getters read skin and context_skin to build each value. init loads
 * unconditionally, while check reloads only when the skin package is installed and no skin object
 * was obtained yet, so a skin installed after startup is picked up on the next check.
 */
package com.vallalor.android.mts.client.skin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.views.utils.UIUtils;

import java.util.Iterator;
import java.util.List;

/**
 * Applies optional branding from the separately installed package "com.vallalor.android.mts.skin".
 * Every getter falls back to the app's own value when no skin is loaded or the skin leaves the
 * value empty or 0.
 */
public class SkinManager {

    /** APP上下文*/
    private Context context_app;
    /** 皮肤包的上下文获取资源*/
    private Context context_skin;
    /** 皮肤包的对象获取资源id*/
    private Object object_skin;
    /** 皮肤包的封装*/
    private Skin skin;

    /**
     * Only the application context is kept, so the manager can outlive the Context passed in.
     */
    public SkinManager(Context app) {
        this.context_app = app.getApplicationContext();
    }

    public void init() {
        load();
    }

    /**
     * If the package is present but its signature does not match, object_skin stays null, and
     * every call to check repeats the full package scan and load.
     */
    public void check() {
        PackageInfo info = getSkinPack(context_app);
        if(info != null && object_skin == null) {
            load();
        }
    }



    public boolean hasSkin() {
        return skin != null;
    }

    /**
     * skin is set only when both the skin context and the skin object exist. A failed reload
     * clears a previously loaded skin.
     */
    private void load() {
        context_skin = getSkinContext(context_app);
        object_skin = getSkinObjectBySkinContext(context_skin);
        if(context_skin != null && object_skin != null) {
            skin = new Skin(context_skin, object_skin);
        } else {
            skin = null;
        }

    }

    //////////////////////////////get res
    public String getAppName() {
        return (skin != null && !TextUtils.isEmpty(skin.appName)) ? skin.appName : "云帆 · 移动办公";
    }
    public String getAppName(String defName) {
        return (skin != null && !TextUtils.isEmpty(skin.appName)) ? skin.appName : defName;
    }
    public Drawable bg_login() {
        if(skin != null && skin.bg_login != 0) {
            // Ids from the skin package are resolved against its own Resources, hence context_skin
            // rather than context_app.
            return UIUtils.getDrawable(context_skin, skin.bg_login);
        }
        return UIUtils.getDrawable(context_app, R.drawable.bg_login_new_content);
    }

    public Drawable img_main_title() {
        if(skin != null && skin.img_main_title != 0) {
            return UIUtils.getDrawable(context_skin, skin.img_main_title);
        }
        return UIUtils.getDrawable(context_app, R.drawable.img_main_title);
    }

    public String appName() {
        // Unlike getAppName, this returns the skin's name as it is, even when null or empty. It
        // falls back to the hard-coded name only when no skin is loaded.
        return skin != null ? skin.appName : "云帆 · 移动办公";
    }

    public String title_main_task(String defName_task) {
        return (skin != null && !TextUtils.isEmpty(skin.title_main_task)) ? skin.title_main_task : defName_task;
    }
    public String title_main_myworking(String defName_myworking) {
        return (skin != null && !TextUtils.isEmpty(skin.title_main_myworking)) ? skin.title_main_myworking : defName_myworking;
    }
    public String title_main_singin(String defName_singin) {
        return (skin != null && !TextUtils.isEmpty(skin.title_main_singin)) ? skin.title_main_singin : defName_singin;
    }
    /**
     * The skin's title wins. Otherwise the given default goes through MTSUtils.menuCustom only
     * when it equals that exact literal, and any other default is returned unchanged.
     */
    public String title_main_visitcustomer(String defName_visitcustomer) {
        String customer = defName_visitcustomer;
        if(skin != null && !TextUtils.isEmpty(skin.title_main_visitcustomer)){
            customer = skin.title_main_visitcustomer;
        }else if("客户拜访".equals(defName_visitcustomer)){
            customer = MTSUtils.menuCustom(defName_visitcustomer, context_app);
        }
        return customer;
    }
    public String title_main_travel(String defName_travel) {
        return (skin != null && !TextUtils.isEmpty(skin.title_main_travel)) ? skin.title_main_travel : defName_travel;
    }
    /**
     * Takes no default argument and falls back to its own hard-coded title.
     */
    public String title_main_travel_2() {
        return (skin != null && !TextUtils.isEmpty(skin.title_main_travel_2)) ? skin.title_main_travel_2 : "差旅登记";
    }
    public String title_main_map(String defName_map) {
        return (skin != null && !TextUtils.isEmpty(skin.title_main_map)) ? skin.title_main_map : defName_map;
    }


    public String title_main_application(String defName_application) {
        return (skin != null && !TextUtils.isEmpty(skin.title_main_application)) ? skin.title_main_application : defName_application;
    }
    public String title_main_notification(String defName_notification) {
        return (skin != null && !TextUtils.isEmpty(skin.title_main_notification)) ? skin.title_main_notification : defName_notification;
    }
    public String title_main_contact(String defName_contact) {
        return (skin != null && !TextUtils.isEmpty(skin.title_main_contact)) ? skin.title_main_contact : defName_contact;
    }
    public String title_main_calendar(String defName_calendar) {
        return (skin != null && !TextUtils.isEmpty(skin.title_main_calendar)) ? skin.title_main_calendar : defName_calendar;
    }
    public String title_main_leave(String defName_leave) {
        return (skin != null && !TextUtils.isEmpty(skin.title_main_leave)) ? skin.title_main_leave : defName_leave;
    }
    public String title_main_line(String defName_line) {
        return (skin != null && !TextUtils.isEmpty(skin.title_main_line)) ? skin.title_main_line : defName_line;
    }
    public String title_main_im(String defName_im) {
        return (skin != null && !TextUtils.isEmpty(skin.title_main_im)) ? skin.title_main_im : defName_im;
    }
    public String title_main_product(String defName_product) {
        return (skin != null && !TextUtils.isEmpty(skin.title_main_product)) ? skin.title_main_product : defName_product;
    }




    /////////////////////////获取皮肤包

    private static PackageInfo getSkinPack(Context context) {
        // Flag 0 asks for basic package info only. The loop returns the first entry whose package
        // name matches, or null when none does.
        List<PackageInfo> packInfos = context.getPackageManager().getInstalledPackages(0);
        if (packInfos == null)
            return null;
        Iterator<PackageInfo> iterator = packInfos.iterator();
        while (iterator.hasNext()) {
            PackageInfo info = iterator.next();
            if (info.packageName.equals("com.vallalor.android.mts.skin"))
                return info;
        }
        return null;
    }

    /////////////////////////get skin context
    private static Context getSkinContext(Context context) {
        PackageInfo info = getSkinPack(context.getApplicationContext());
        if(info == null) { return null;}
        // A skin package signed with a different certificate is ignored, so no skin is applied.
        if (context.getPackageManager().checkSignatures(context.getPackageName(), info.packageName)
                != PackageManager.SIGNATURE_MATCH) {
            return null;
        }
        Context skinContext = null;
        try {
            // CONTEXT_INCLUDE_CODE lets the returned context's class loader load the skin
            // package's classes below. On failure the exception is printed and null is returned.
            skinContext = context.createPackageContext(info.packageName, Context.CONTEXT_IGNORE_SECURITY | Context.CONTEXT_INCLUDE_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return skinContext;
    }

    /////////////////////////get skin object by skin context
    private static Object getSkinObjectBySkinContext(Context skinContext) {
        if(skinContext == null) {return null;}
        Object skinObject = null;
        Class<?> clazz;
        try {
            clazz = skinContext.getClassLoader().loadClass(
                    "com.vallalor.android.mts.skin.Skin");
            // The skin class needs an accessible no-argument constructor. Any failure here leaves
            // skinObject null, and load then sets skin to null.
            skinObject = clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return skinObject;
    }
}
