/*
 * Reads installed packages from PackageManager into AppInfo records, and builds or starts intents
 * to uninstall and launch apps. getAppList splits packages with isSystemApp, so its two showSys
 * values return disjoint lists that together cover every installed package.
 */
package com.vallalor.mdm.device.control.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class AppManager {
	 
	/**
	 * 卸载应用程序
	 * */
	public static Intent uninstallApp(String packageName){
		// Only builds the ACTION_DELETE intent with a package: URI; the caller must start it
		// before the uninstall prompt appears.
		Uri packageUri = Uri.parse("package:"+packageName);
		Intent io = new Intent();
		io.setAction(Intent.ACTION_DELETE);
		io.setData(packageUri);
		return io;
	}
	
	
	
	public static List<AppInfo> getAppList(Context context,boolean showSys){
		PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> allList = packageManager.getInstalledPackages(0);
		List<AppInfo> appList = new ArrayList<AppInfo>();
		for(PackageInfo packInfo:allList){
			// showSys true keeps only unmodified system apps; false keeps everything else,
			// including system apps that have been updated.
			if(showSys){
				if(isSystemApp(packInfo.applicationInfo.flags)){
					appList.add(buildValue(packInfo, packageManager));
				}			
			}else{
				if(!isSystemApp(packInfo.applicationInfo.flags)){
					appList.add(buildValue(packInfo, packageManager));
				}
			}
		}
		return appList;
	}
	
	/**
	 * Copies the label, flags, package name, version code, version name and permissions into a new
	 * AppInfo.
	 */
	private static AppInfo buildValue(PackageInfo packInfo,PackageManager packageManager){
		AppInfo app = new AppInfo();
		app.setLabel(packInfo.applicationInfo.loadLabel(packageManager).toString());
		app.setFlags(packInfo.applicationInfo.flags);
		app.setPackageName(packInfo.packageName);
		app.setVersionCode(packInfo.versionCode);
		app.setVersionName(packInfo.versionName);
		app.setPermission(packInfo.permissions);
		return app;
	}
	
	public static Drawable getDrawableByPackageInfo(Context context,String packageName) throws PackageManager.NameNotFoundException{
		PackageManager packageManager = context.getPackageManager();
		return packageManager.getApplicationIcon(packageName);
	}
	
	public static void startAppByPackageName(Activity activity ,String packagename) throws PackageManager.NameNotFoundException {
		PackageManager pm = activity.getPackageManager();
		// Called only for its NameNotFoundException, so a missing package fails here, before a
		// launch intent is looked up.
		pm.getPackageInfo(packagename, 0);
		Intent resolveIntent = pm.getLaunchIntentForPackage(packagename);
		// setFlags replaces any flags already on the launch intent with FLAG_ACTIVITY_NEW_TASK
		// alone.
		resolveIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(resolveIntent);
	}
	
	private static boolean isSystemApp(int flag){
		// Example: flags with both FLAG_SYSTEM and FLAG_UPDATED_SYSTEM_APP set give false, so an
		// updated system app counts as a user app.
		return (flag&ApplicationInfo.FLAG_SYSTEM)!=0&&(flag&ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)==0;
	}

	public static List<AppInfo> getMapAppList(Context context)   {
		PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> allList = packageManager.getInstalledPackages(0);
		List<AppInfo> appList = new ArrayList<AppInfo>();
		for (PackageInfo packInfo : allList) {
			// Keeps only the two listed map packages, and each result carries just the package
			// name and version name.
			if(("com.baidu.BaiduMap".equals(packInfo.packageName))|
				("com.autonavi.minimap".equals(packInfo.packageName))) {
				AppInfo appInfo=new AppInfo();
				appInfo.setPackageName(packInfo.packageName);
				appInfo.setVersionName(packInfo.versionName);
				appList.add(appInfo);
			}
		}
		return appList;
	}

}
