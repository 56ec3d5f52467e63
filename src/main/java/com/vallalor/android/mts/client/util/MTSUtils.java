/*
 * Groups static helpers for the client: resolving a 15-digit device IMSI with fallbacks and error
 * reporting, logging through CtsiLog, creating and detecting a launcher shortcut, loading
 * resources from a separately installed skin package, and mapping menu labels through
 * MenuCustomManager. Every skin helper first calls getSkinPack, which returns a package only when
 * its signing matches this app. It then loads that package's Skin class and reflectively calls a
 * named method to get a resource id. The only shared state is the static map of test numbers,
 * filled once by the static block.
 */
package com.vallalor.android.mts.client.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.Intent.ShortcutIconResource;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.mainpage.model.Module;
import com.vallalor.android.mts.client.common.manager.MenuCustomManager;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.P;
import com.vallalor.statistics.CtsiStatistics;
import com.vallalor.utils.Utils;
import com.vallalor.views.utils.UIUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

public class MTSUtils {

    /**
     * Keyed by test MDN and read by getTestIMSI; the static initializer fills it once and no shown
     * code changes it afterwards.
     */
    private static HashMap<String,String> mHashMap = new HashMap<String,String>();

    static{

        mHashMap.put("13800000001", "460036111886866");

        mHashMap.put("13800000002", "460030131207517");

        mHashMap.put("13800000003", "460036010388814");


        mHashMap.put("13800000004","460991751864887");

        mHashMap.put("13800000005","460991751864789");



        mHashMap.put("13800000006","460993218652046");
        mHashMap.put("13800000007","460993218651745");
        mHashMap.put("13800000008","460993218651332");




        mHashMap.put("13800000009","460110320912694");

    }
    /**
     * The result may be a 15-character string, an empty string or null, as decided in
     * getLocalPhoneImsi, so callers must handle all three.
     */
    public static String GetPhoneIMSI(Context context) {
        String imsi = MTSUtils.getLocalPhoneImsi(context);
        return imsi;
    }

    /**
     * Looks up the value for the test MDN stored in P; an MDN with no entry gets the fixed default
     * held in result.
     */
    private static String getTestIMSI(Context mContext)
    {
        String result = "460036111886866";
        if (mHashMap == null)
        {
            return result;
        }
        String mdn = P.getInstance(mContext).getTestMdn(mContext);
        if (mHashMap.get(mdn) != null)
        {
            result = mHashMap.get(mdn);
        }
        return result;

    }

    /**
     * Tries three sources in order and moves on whenever the current value is empty or shorter
     * than 10 characters, then classifies the final value.
     */
    private static String getLocalPhoneImsi(Context context) {
        String result = Utils.GetPhoneIMSI(context);
        if(TextUtils.isEmpty(result) || result.length() < 10) {
            result = Utils.GetSimSerialNumber(context);
        }

        if(TextUtils.isEmpty(result) || result.length() < 10) {
            result = Utils.getPhoneImsi(context);
        }

        String imsi;
        // All sources failed, so a placeholder for the missing value and the phone number are
        // reported to statistics, and an empty string is returned.
        if(TextUtils.isEmpty(result) || result.length() < 10) {
            String mdn = C.GetInstance().getPhoneNumber(context);
            if (TextUtils.isEmpty(result))
            {
                result="imsi=null或者空";
            }
            if (TextUtils.isEmpty(mdn))
            {
                mdn = "mdn = 空";
            }
            CtsiStatistics.uploadErrorDeviceImsi(context,result,mdn);
            imsi = "";
        } else if ("000000000000000".equals(result)) {
            String mdn = C.GetInstance().getPhoneNumber(context);
            if (TextUtils.isEmpty(mdn))
            {
                mdn = "mdn = 空";
            }
            CtsiStatistics.uploadErrorDeviceImsi(context,"权限未开启",mdn);
            imsi = null;
        }else{
            if(TextUtils.isEmpty(result)) {
                imsi=result;
            }else {
                // pad or cut to 15 digits
                int len = result.length();
                // Length is at least 10 here, and the value is normalized to exactly 15
                // characters: a 17-character value keeps its last 15, and a 12-character value
                // gets three leading zeros.
                if(len > 0) {
                    if(len > 15) {
                        result = result.substring(len-15);
                    }else {
                        for(int i=0; i<15-len; i++) {
                            result = "0" + result;
                        }
                    }
                }
                imsi = result;
            }
        }
        return imsi;
    }

    /**
     * The write overloads forward to the shared CtsiLog instance unchanged.
     */
    public static void write(String msg) {
        CtsiLog.log().write(msg);
    }

    public static void write(Exception e) {
        CtsiLog.log().write(e);
    }

    public static void write(String msg1, String msg2) {
        CtsiLog.log().write(msg1, msg2);
    }

    /**
     * add shortcut of the app to mobile's home screen
     * */
    public static void addShortcut(Activity activity){
        // Uses the launcher install-shortcut broadcast, and the duplicate flag asks the launcher
        // not to add a second icon with the same name.
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            // 快捷方式的名称
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getString(R.string.app_name));
            shortcut.putExtra("duplicate", false);
            // 包名+Activity名保证唯一性
             ComponentName comp = new ComponentName(activity.getPackageName(), activity.getClass().getName());
            // 快捷方式的动作
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(comp));
            // 快捷方式的图标
            ShortcutIconResource iconRes = ShortcutIconResource.fromContext(activity, R.mipmap.logo);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
            activity.sendBroadcast(shortcut);
    }
    /**
     * judge is having created shortcut of the app on mobile's home screen
     * */
    public static boolean hasShortcut(Activity activity) {
        boolean isInstallShortcut = false;
        // Queries the launcher2 favorites provider for rows whose title equals the trimmed app
        // name; a null cursor yields false, and the cursor is closed before returning.
        final ContentResolver cr = activity.getContentResolver();
        final String AUTHORITY = "com.android.launcher2.settings";
        final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/favorites?notify=true");
        Cursor c = cr.query(CONTENT_URI, null, "title=?",
                new String[] { activity.getString(R.string.app_name).trim() }, null);
        if (c != null) {
            if (c.getCount() > 0) {
                isInstallShortcut = true;
            }
            c.close();
        }
        return isInstallShortcut;
    }

    /**
     * Sets a drawable from the skin package on img with centre-crop scaling, and returns false
     * when no matching skin package exists or any reflective step throws.
     */
    public static boolean changeSkin(Context res,ImageView img,String drawbleName) {
        PackageInfo skinPack = getSkinPack(res);
        if(skinPack!=null) {
            try {
                // CONTEXT_INCLUDE_CODE lets the returned context's class loader load the skin
                // package's Skin class; drawbleName must name a public no-argument method whose
                // return value casts to Integer.
                Context ctx=res.createPackageContext(skinPack.packageName, Context.CONTEXT_IGNORE_SECURITY|Context.CONTEXT_INCLUDE_CODE);
                ClassLoader classLoder = ctx.getClassLoader();

                Class myClass = classLoder.loadClass("com.vallalor.android.mts.skin.Skin");

                Object skinIntance = myClass.newInstance();

                Method methodBack = myClass.getMethod(drawbleName);

                int  intName = (Integer)methodBack.invoke(skinIntance);
                img.setImageDrawable(UIUtils.getDrawable(ctx,intName));
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                return true;
            }catch(Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * On success, index 0 holds the skin package context and index 1 the resource id, so the
     * caller can resolve the drawable itself; any failure returns null.
     */
    public static Object[] getStatusBarSkin(Context res,String drawbleName) {
        PackageInfo skinPack = getSkinPack(res);
        Object[] objs=new Object[2];
        if(skinPack!=null) {
            try {
                Context ctx=res.createPackageContext(skinPack.packageName, Context.CONTEXT_IGNORE_SECURITY|Context.CONTEXT_INCLUDE_CODE);
                ClassLoader classLoder = ctx.getClassLoader();

                Class myClass = classLoder.loadClass("com.vallalor.android.mts.skin.Skin");

                Object skinIntance = myClass.newInstance();

                Method methodBack = myClass.getMethod(drawbleName);

                int  intName = (Integer)methodBack.invoke(skinIntance);
                objs[0]=ctx;
                objs[1]=intName;
                return objs;
            }catch(Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Works like changeSkin but resolves the drawable through the skin context's Resources and
     * leaves the scale type alone.
     */
    public static boolean changeStSkin(Context res,ImageView img,String drawbleName) {
        PackageInfo skinPack = getSkinPack(res);
        if(skinPack!=null) {
            try {
                Context ctx=res.createPackageContext(skinPack.packageName, Context.CONTEXT_IGNORE_SECURITY|Context.CONTEXT_INCLUDE_CODE);
                ClassLoader classLoder = ctx.getClassLoader();

                Class myClass = classLoder.loadClass("com.vallalor.android.mts.skin.Skin");

                Object skinIntance = myClass.newInstance();

                Method methodBack = myClass.getMethod(drawbleName);

                int  intName = (Integer)methodBack.invoke(skinIntance);
                img.setImageDrawable(ctx.getResources().getDrawable(intName));

                return true;
            }catch(Exception e) {
                return false;
            }
        }
        return false;
    }


    /**
     * Resolves a string resource from the skin package in the same way; a missing package or any
     * failure returns an empty string.
     */
    public static String skinString(Context res,String strName) {
        PackageInfo skinPack = getSkinPack(res);
        if(skinPack!=null) {
            try {
                Context ctx=res.createPackageContext(skinPack.packageName, Context.CONTEXT_IGNORE_SECURITY|Context.CONTEXT_INCLUDE_CODE);
                ClassLoader classLoder = ctx.getClassLoader();

                Class myClass = classLoder.loadClass("com.vallalor.android.mts.skin.Skin");

                Object skinIntance = myClass.newInstance();


                Method methodBack = myClass.getMethod(strName);

                int  intName = (Integer)methodBack.invoke(skinIntance);
                return ctx.getResources().getString(intName);
            }catch(Exception e) {
                return "";
            }
        }
        return "";
    }


    /**
     * Scans installed packages for the fixed skin package name and stops at the first name match,
     * returning it only when checkSignatures reports a match with this app, otherwise null.
     */
    public static PackageInfo getSkinPack(Context resource) {
        PackageInfo ret=null;
        final PackageManager pm = resource.getPackageManager();
        List<PackageInfo> packList = pm.getInstalledPackages(0);
        for(PackageInfo packInfo:packList) {
            if(packInfo.packageName.equals("com.vallalor.android.mts.skin")) {
                if(pm.checkSignatures(resource.getPackageName(), packInfo.packageName)
                        == PackageManager.SIGNATURE_MATCH) {
                    return packInfo;
                }
                return ret;
            }
        }
        return ret;
    }

    /**
     * Returns true only when the device model name contains the fixed marker string.
     */
    public static boolean supportPTT() {
        if (Build.MODEL.contains("WayTone"))
            return true;
        return false;
    }
    
    
    /**
     * The Context argument is not used; the call goes straight to the single-argument overload.
     */
    public static String menuCustom(final String str,Context x){
    	return menuCustom(str);
    }
    
    public static String menuCustom(String str) {
    	
    	return MenuCustomManager.getInstance().menuCustom(str);
    }
    
    /**
     * Starts from the page name and replaces it with a customized label for three fixed URL codes;
     * getUrl must not return null here.
     */
    public static String menuCustom(Module module){
    	String ret = module.getPageName();
    	if(module.getUrl().equals("MTS_CUSTOMER")){
    		ret = menuCustom("客户拜访");
    	}
    	if(module.getUrl().equals("MTS_NEW_CUSTOMER")){
    		ret = menuCustom("新建客户");
    	}
    	if(module.getUrl().equals("MTS_VISIT_PLAN")){
    		ret = menuCustom("拜访计划");
    	}
    	return ret;
    }
    
}
