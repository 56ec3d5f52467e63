/*
 * Holds the constants for the upgrade flow: the request timeout, the version name sent to the
 * server, update status codes and the keys used to pass update details as Intent extras.
 */
package com.vallalor.android.mts.client.updatenew;

import com.vallalor.android.mts.client.global.G;

/**
 *         功能描述:软件版本号
 */
public class VersionFinal {

	/**
	 * 15 seconds in milliseconds; CtsiSoftwareVersionCheckTask passes it for both timeout
	 * arguments of HttpGetThread.
	 */
	public final static int VERSION_SERVICE_TIMEOUT = 15 * 1000;// 服务timeout

	/**
	 * Sent as the "version" parameter of the version check; AppLog writes the same number as a
	 * separate literal, so a release bump must change both.
	 */
	public static final String VERSION_NAME = "3.5.1";// 服务versionname

	// 内部版本升级使用的常量---------------------开始
	public final static String VERSION_SOFTWARESERIAL = "mts-android-client";// 软件编码---版本升级时使用
	public final static int VERSION_PLATFORM = 2;// 所属平台---版本升级时使用
	public final static String VERSION_USERGROUPSERIAL = "mts-user";// 用户群体---版本升级时使用
	public final static String VERSION_PRODUCT = G.VERSION_PRODUCT;// 产品名称---版本升级时使用
	public final static String VERSION_SERVICE_VERSIONCHECK = G.VERSION_SERVICE_VERSIONCHECK;
	/**
	 * Unlike its neighbours this is not final, so other code may reassign the APK save path at
	 * runtime.
	 */
	public static String VERSION_LOCAL_APKSAVEPATH = G.VERSION_LOCAL_APKSAVEPATH;// 下载到本地指定的APK路径---版本升级时使用

	/**
	 * Status codes 0 to 3: no update, suggested update, forced update and download failure.
	 */
	public static final int UPDATE_STATUS_NONEED = 0;// 升级---无须升级
	public static final int UPDATE_STATUS_SUGGEST = 1;// 升级---建议升级
	public static final int UPDATE_STATUS_FORCE = 2;// 升级---强制升级
	public static final int UPDATE_ERROR = 3;// 升级---下载失败

	/**
	 * Keys for extras carrying update details; sender and receiver must use the same constant.
	 */
	public static final String INTENT_VERSION_NAME = "update_name_bundle";
	public static final String INTENT_VERSION_FILESIZE = "update_tobeversionfilesize_bundle";
	public static final String INTENT_VERSION_SUMMERY = "update_summery_bundle";
	public static final String INTENT_VERSION_EDITTIME = "update_edittime_bundle";
	public static final String INTENT_VERSION_URL = "update_tobeversionurl_bundle";
	public static final String INTENT_VERSION_SKIN_URL = "update_tobeversionurl_skin_bundle";
	public static final String INTENT_VERSION_UPDATESTATUS = "update_status_bundle";
	public static final String INTENT_VERSION_SHOW_TIP = "update_show_tip_bundle";
	public static final String INTENT_BROADCAST_VERSIONCHECK_ENTERPOINT = "INTENT_BROADCAST_VERSIONCHECK_ENTERPOINT";

}
