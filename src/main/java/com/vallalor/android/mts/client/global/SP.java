/*
 * Gathers preference key names as public constants, so code that writes a setting and code that
 * reads it use one identical spelling.
 */
package com.vallalor.android.mts.client.global;

/**
 * Each string value is the on-disk key, so changing its text would leave values saved under the
 * old text unreachable.
 */
public class SP {
	
	/**
	 * 用户使用的模块
	 */
	public static final String HOME_MENU_USER_MODULES = "User_Modules";
	public static final String HOME_MENU_MODULE_CUSTOM = "home_menu_module_custom";
	/**
	 * Kept as a key separate from the custom module list it sits beside.
	 */
	public static final String HOME_MENU_MODULE_CUSTOM_SIZE = "home_menu_module_custom_size";
	public static final String LOGIN_STATEMENT_STATE = "login_statement_state";
	/**
	 * 用户是否通知类型
	 */
	public static final String USER_NOTICE_TYPE = "user_notice_type";

	public static final String CLIENT_VERSION_SKIN = "client_viersion_skin";
	/**
	 * 手机号码改变标识
	 */
	public static final String USER_PHONENUMBER_CHANGE = "user_phonenumber_change";
	/**
	 * 登录离线配置信息
	 */
	public static final String LOGIN_OFFLINE_CONFIG = "login_offline_config";
	

}
