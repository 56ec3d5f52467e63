/*
 * Keeps the app's local settings in the default SharedPreferences through a process-wide P
 * instance, whose getter and setter pairs read and write fixed keys. Most setters put one value on
 * a shared editor and commit it straight away, so each change is written before the call returns.
 * Several numeric settings are stored as strings and parsed to int on every read. Static helpers
 * instead open a named private preference file per call for GPS, WiFi, customer-visit,
 * common-location and SMS-card values. A few methods take a Context to reach a separate test file,
 * and two compare saved day or time stamps with the clock.
 */
package com.vallalor.android.mts.client.global;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.vallalor.utils.DateUtil;

/**
 * 用于存储本地的偏好设置。使用P.getInstance(context)获得实例。
 */
@SuppressLint("WorldWriteableFiles")
public class P {
	/**
	 * Created lazily by getInstance; volatile lets the double-checked lock there hand other
	 * threads a fully built object.
	 */
	private static volatile P instance = null;

	/**
	 * The default preference file that every instance getter reads.
	 */
	private SharedPreferences sharedPreference;
	/**
	 * A single editor reused by all instance setters; each put is followed by commit, which writes
	 * to disk synchronously.
	 */
	private SharedPreferences.Editor editor;

	public static final String KEY_CTA_TIP = "cta_v1.9.6_tip";
	
	// 得到默认城市
	public String getDefaultCity() {
		// Returns an empty string while no default city has been stored.
		return this.sharedPreference.getString("Preference_config_map_defaultcity", "");
	}

	// 设置默认城市
	public void setDefaultCity(String city) {
		editor.putString("Preference_config_map_defaultcity", city);
		editor.commit();
	}

	public int getDefaultLocationMode() {
		// Returns 2 until setDefaultLocationMode has stored a value.
		return this.sharedPreference.getInt("perference_config_default_location_mode", 2);
	}

	public void setDefaultLocationMode(int mode) {
		editor.putInt("perference_config_default_location_mode", mode);
		editor.commit();
	}

	/**
	 * 得到自定义的偏好设置实例。
	 * 
	 * @param context
	 * @return P实例
	 */
	public static P getInstance(Context context) {

		// The first test skips the lock once the instance exists; the second test, inside the
		// lock, stops two racing threads from both constructing one. A null context before any
		// instance exists returns null rather than throwing.
		if (instance == null && context != null) {
			synchronized (P.class) {
				if (instance == null && context != null) {
					// The application context resolves the same default file whichever component
					// calls first.
					instance = new P(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	/**
	 * 构造器，使用默认的SharedPreferences。
	 * 
	 * @param context
	 */
	public P(Context context) {
		// The constructor is public, so a caller can bypass getInstance and get a second P with
		// its own editor over the same default file.
		this.sharedPreference = PreferenceManager.getDefaultSharedPreferences(context);
		this.editor = sharedPreference.edit();
	}

	public int getDataUpdate() {// 数据更新间隔时间
		// Stored as a string and parsed on every read, e.g. the default "120" becomes 120. A
		// stored value that is not a decimal integer makes Integer.valueOf throw
		// NumberFormatException.
		String period = sharedPreference.getString("Preference_config_data_update_period", "120");
		return Integer.valueOf(period);
	}

	/**
	 * Takes a string because getDataUpdate parses the stored text, so only digits keep that read
	 * working.
	 */
	public void setDataUpdate(String args) {
		editor.putString("Preference_config_data_update_period", args);
		editor.commit();
	}

	public int getUpdateAble() {// 数据上传权限
		// Same string-to-int scheme as getDataUpdate; the default "0" gives 0.
		String period = sharedPreference.getString("PREFERENCE_CONFIG_DATA_UPDATEABLE", "0");
		return Integer.valueOf(period);
	}

	public void setUpdateAble(String args) {
		editor.putString("PREFERENCE_CONFIG_DATA_UPDATEABLE", args);
		editor.commit();
	}

	public int getLocationTime() {// 得到定位时间
		// The default "30" parses to 30; non-numeric text throws on read as above.
		String time = sharedPreference.getString("Preference_config_client_location_timeout", "30");
		return Integer.valueOf(time);
	}

	public void setLocationTime(String args) {
		editor.putString("Preference_config_client_location_timeout", args);
		editor.commit();
	}

	public String getLocationType() {// 得到定位类型	
		// Unlike the neighbouring string settings, this value is returned unparsed, with "1" as
		// the default.
		String type = sharedPreference.getString("Preference_config_client_location_isonlygps", "1");
		return type;
	}

	public void setLocationType(String args) {
		editor.putString("Preference_config_client_location_isonlygps", args);
		editor.commit();
	}

	/**
	 * 得到附件路径
	 */
	public String getAttachmentLocation() {

		// The fallback from G is only used while the key is absent; once a path is stored, that
		// path is returned instead.
		return this.sharedPreference.getString("Preference_config_attachment_location", G.DefaultAttachmentLocation);

	}

	/**
	 * 设置附件路径
	 * 
	 * @param attachmentLocation
	 */
	public void setAttachmentLocation(String attachmentLocation) {
		editor.putString("Preference_config_attachment_location", attachmentLocation);
		editor.commit();
	}

	/**
	 * 是否接受新消息提醒（默认为true）
	 */
	public boolean getEnableNotif() {
		// Returns true while the key has never been written.
		return this.sharedPreference.getBoolean("Preference_config_client_notification_enable", true);
	}

	/**
	 * 设置指示灯提醒
	 * 
	 * @param isEnable
	 */
	public void setLed(boolean isEnable) {
		// The same key is read by getLed, which defaults to true.
		editor.putBoolean("Preference_config_client_notification_led_enable", isEnable);
		editor.commit();
	}

	/**
	 * 获得指示灯提醒（默认为true）
	 */
	public boolean getLed() {
		return this.sharedPreference.getBoolean("Preference_config_client_notification_led_enable", true);
	}

	/**
	 * 设置震动模式
	 * 
	 * @param isEnable
	 */
	public void setVibrate(boolean isEnable) {
		// Read by getVibrate, which defaults to true when the key is absent.
		editor.putBoolean("Preference_config_client_notification_vibrate_enable", isEnable);
		editor.commit();
	}

	/**
	 * 获得震动模式
	 */
	public boolean getVibrate() {
		return this.sharedPreference.getBoolean("Preference_config_client_notification_vibrate_enable", true);
	}

	/**
	 * 拍照像素
	 */
	public String getHeightandWidth() {
		// Returns two numbers joined by an underscore, "640_480" by default.
		return this.sharedPreference.getString("Preference_config_client_picture_ppi", "640_480");
	}

	public void setHeightandWidth(String attachmentLocation) {
		editor.putString("Preference_config_client_picture_ppi", attachmentLocation);
		editor.commit();
	}

	// 拍照像素
	public String getNewHeightandWidth() {
		// Reads the same key and default as getHeightandWidth. By contrast, getNewWidth and
		// getNewHeight use keys separate from getWidth and getHeight.
		return this.sharedPreference.getString("Preference_config_client_picture_ppi", "640_480");
	}
	
	public void setNewHeightandWidth(String attachmentLocation) {
		// Writes the key that setHeightandWidth also writes, so the later call overwrites the
		// earlier.
		editor.putString("Preference_config_client_picture_ppi", attachmentLocation);
		editor.commit();
	}
	
	public void setWidth(int width) {
		editor.putInt("Preference_config_client_picture_ppi_width", width);
		editor.commit();
	}

	public int getWidth() {
		// This is an int key separate from the combined string above. Writing one does not update
		// the other, so callers must keep both in step.
		return this.sharedPreference.getInt("Preference_config_client_picture_ppi_width", 640);
	}
	
	public void setNewWidth(int width) {
		editor.putInt("PREFERENCE_CONFIG_CLIENT_PICTURE_PPI_NEW_WIDTH", width);
		editor.commit();
	}

	public int getNewWidth() {
		// Its key is distinct from getWidth's, although both default to 640.
		return this.sharedPreference.getInt("PREFERENCE_CONFIG_CLIENT_PICTURE_PPI_NEW_WIDTH", 640);
	}

	public void setHeight(int height) {
		editor.putInt("Preference_config_client_picture_ppi_height", height);
		editor.commit();
	}

	public int getHeight() {
		// Separate from getNewHeight's key; both default to 480.
		return this.sharedPreference.getInt("Preference_config_client_picture_ppi_height", 480);
	}
	
	public void setNewHeight(int height) {
		editor.putInt("PREFERENCE_CONFIG_CLIENT_PICTURE_PPI_NEW_HEIGHT", height);
		editor.commit();
	}

	public int getNewHeight() {
		return this.sharedPreference.getInt("PREFERENCE_CONFIG_CLIENT_PICTURE_PPI_NEW_HEIGHT", 480);
	}

	// 拍照质量
	public void setQuality(int quality) {
		editor.putInt("Preference_config_client_picture_quality", quality);
		editor.commit();
	}

	public int getQuality() {
		// Returns 90 when no quality has been saved.
		return this.sharedPreference.getInt("Preference_config_client_picture_quality", 90);
	}

	/**
	 * 静默启动
	 */

	public void setHideSelfState(int state) {
		// getHideSelfState returns 1 until this is first called.
		editor.putInt("HideSelf_State", state);
		editor.commit();
	}

	public void setGestureLockState(int state) {
		editor.putInt("GestureLock_State", state);
		editor.commit();
	}

	public void setHideSelfTime(long time) {
		editor.putLong("PREFERENCE_HIDESELF_TIME", time);
		editor.commit();
	}

	public int getHideSelfState() {
		return this.sharedPreference.getInt("HideSelf_State", 1);
	}

	public int getGestureLockState() {
		// Defaults to 1 like the hide-self state, but under its own key.
		return this.sharedPreference.getInt("GestureLock_State", 1);
	}

	public long getHideSelfTime() {
		// When nothing has been saved this returns 1 rather than a real timestamp.
		return this.sharedPreference.getLong("PREFERENCE_HIDESELF_TIME", 1);
	}

	/**
	 * 考勤定位标识
	 */
	public int getAttendanceLocationType() {
		// Returns 0 while the key is absent; the visit and common location types below behave the
		// same way.
		return this.sharedPreference.getInt("PREFERENCE_CONFIG_UPLOAD_LOCATION_TYPE_ATTENDANCE", 0);
	}

	/**
	 * 拜访定位标识
	 */

	public int getCustomerVisitLocationType() {
		return this.sharedPreference.getInt("PREFERENCE_CONFIG_UPLOAD_LOCATION_TYPE_VISIT", 0);
	}

	/**
	 * 一般地址定位标识
	 */

	public int getCommonLocationType() {
		return this.sharedPreference.getInt("PREFERENCE_CONFIG_UPLOAD_LOCATION_TYPE_COMMON", 0);
	}

	/**
	 * 拍照图片提示
	 */

	public void setPhotoHint(boolean isShow) {
		editor.putBoolean("Preference_config_client_photo_hint_enable", isShow);
		editor.commit();
	}

	public boolean getPhotoHint() {
		// True until setPhotoHint(false) is stored.
		return this.sharedPreference.getBoolean("Preference_config_client_photo_hint_enable", true);
	}

	/**
	 * 拍视频提示
	 */

	public void setVideoHint(boolean isShow) {
		editor.putBoolean("PREFERENCE_CONFIG_CLIENT_VIDEO_HINT_ENABLE", isShow);
		editor.commit();
	}

	public boolean getVideoHint() {
		// True until setVideoHint(false) is stored.
		return this.sharedPreference.getBoolean("PREFERENCE_CONFIG_CLIENT_VIDEO_HINT_ENABLE", true);
	}

	/**
	 * 第一次设置考勤定位方式
	 */
	public boolean isFristAttendanceLocation() {
		// Stays true until setIsFristAttendanceLoaction(false) is committed, which lets callers
		// detect the first configuration.
		return this.sharedPreference.getBoolean("preference_first_config_attendance_location_type", true);
	}

	/**
	 * 第一次保存考勤定位方式
	 * 
	 * @param first
	 */
	public void setIsFristAttendanceLoaction(boolean first) {
		editor.putBoolean("preference_first_config_attendance_location_type", first);
		editor.commit();

	}

	/**
	 * 第一次设置拜访定位方式
	 */
	public boolean isFirstVisitLocation() {
		// True until setIsFirstVisitLocation(false) is committed.
		return this.sharedPreference.getBoolean("preference_first_config_visit_location_type", true);
	}

	/**
	 * 第一次保存拜访定位方式
	 * 
	 * @param frist
	 */
	public void setIsFirstVisitLocation(boolean frist) {
		editor.putBoolean("preference_first_config_visit_location_type", frist);
		editor.commit();

	}

	/**
	 * 判断key值是否存在
	 */
	public boolean isExistkey(String key) {
		// Lets callers tell a stored value apart from the default that the generic getters below
		// return.
		return this.sharedPreference.contains(key);
	}

	/**
	 * 根据key获取类型为 String 的value值
	 */
	public String getStringValue(String key, String dafValue) {
		// The generic accessors reach the same default file as the fixed-key methods, so a key
		// named here can overwrite one of them. Reading a key that was stored with another type
		// throws ClassCastException.
		return this.sharedPreference.getString(key, dafValue);
	}

	/**
	 * 设置类型为 String 的value值
	 */
	public void setStringValue(String key, String value) {
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * 根据key获取类型为 boolean 的value值
	 */
	public boolean getBooleanValue(String key, boolean defValue) {
		// The defValue argument is returned only while the key is absent; it is not stored.
		return this.sharedPreference.getBoolean(key, defValue);
	}

	/**
	 * 设置类型为 boolean 的value值
	 */
	public void setBooleanValue(String key, boolean value) {
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	public void setApplicationStarted(boolean value)
	{
		// isApplicationStarted reads this key back and returns false until it is first set.
		editor.putBoolean("isstart", value);
		editor.commit();
	}
	
	public boolean isApplicationStarted()
	{	
		return this.sharedPreference.getBoolean("isstart", false);
	}

	// #################################################################GPS偏好设置
	private static final String DIALOG_GPS_PERFERENCE_NAME = "mts_gps_perference";

	/**
	 * Each static helper opens its named private file through the given Context on every call, so
	 * no P instance is needed, and a null Context throws. The framework caches SharedPreferences
	 * by name, so repeated lookups return the same object.
	 */
	public static void putBooleanPerferenceValue(Context context, String key, boolean value) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences(DIALOG_GPS_PERFERENCE_NAME, Context.MODE_PRIVATE);
		// A fresh editor is created and committed synchronously on each call.
		mSharedPreferences.edit().putBoolean(key, value).commit();
	}

	@SuppressLint("WorldReadableFiles")
	public static boolean getBooleanPerferenceValue(Context context, String key, boolean value) {
		// The third argument is the fallback returned when the key is absent, not a value to
		// store.
		SharedPreferences mSharedPreferences = context.getSharedPreferences(DIALOG_GPS_PERFERENCE_NAME, Context.MODE_PRIVATE);
		return mSharedPreferences.getBoolean(key, value);
	}

	// #################################################################WIFI偏好设置
	private static final String DIALOG_WIFI_PERFERENCE_NAME = "mts_wifi_perference";

	/**
	 * Same pattern as the GPS pair but on the WiFi file, so equal key names in the two files stay
	 * independent.
	 */
	public static void putWifiBooleanPerferenceValue(Context context, String key, boolean value) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences(DIALOG_WIFI_PERFERENCE_NAME, Context.MODE_PRIVATE);
		mSharedPreferences.edit().putBoolean(key, value).commit();
	}

	@SuppressLint("WorldReadableFiles")
	public static boolean getWifiBooleanPerferenceValue(Context context, String key, boolean value) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences(DIALOG_WIFI_PERFERENCE_NAME, Context.MODE_PRIVATE);
		return mSharedPreferences.getBoolean(key, value);
	}

	// #################################################################客户拜访基础模块
	// GPS偏好设置
	private static final String DIALOG_CUSTOMERDETAIL_GPS_PERFERENCE_NAME = "mts_customerdetail_gps_perference";

	public static void putCustomerDetailGpsBooleanPerferenceValue(Context context, String key, boolean value) {
		// The customer-visit GPS values live in their own file, apart from the general GPS file
		// above.
		SharedPreferences mSharedPreferences = context.getSharedPreferences(DIALOG_CUSTOMERDETAIL_GPS_PERFERENCE_NAME, Context.MODE_PRIVATE);
		mSharedPreferences.edit().putBoolean(key, value).commit();
	}

	@SuppressLint("WorldReadableFiles")
	public static boolean getCustomerDetailGpsBooleanPerferenceValue(Context context, String key, boolean value) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences(DIALOG_CUSTOMERDETAIL_GPS_PERFERENCE_NAME, Context.MODE_PRIVATE);
		return mSharedPreferences.getBoolean(key, value);
	}

	// #################################################################客户拜访基础模块
	// WIFI偏好设置

	private static final String DIALOG_CUSTOMERDETAIL_WIFI_PERFERENCE_NAME = "mts_customerdetail_wifi_perference";

	public static void putCustomerDetailWiFiBooleanPerferenceValue(Context context, String key, boolean value) {
		// The customer-visit WiFi file is kept separate from both GPS files and the general WiFi
		// file.
		SharedPreferences mSharedPreferences = context.getSharedPreferences(DIALOG_CUSTOMERDETAIL_WIFI_PERFERENCE_NAME, Context.MODE_PRIVATE);
		mSharedPreferences.edit().putBoolean(key, value).commit();
	}

	@SuppressLint("WorldReadableFiles")
	public static boolean getCustomerDetailWifiBooleanPerferenceValue(Context context, String key, boolean value) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences(DIALOG_CUSTOMERDETAIL_WIFI_PERFERENCE_NAME, Context.MODE_PRIVATE);
		return mSharedPreferences.getBoolean(key, value);

	}

	// #################################################################一般地址 + 考勤 模块 GPS偏好设置
	private static final String DIALOG_COMMONRDETAIL_GPS_PERFERENCE_NAME = "mts_common_gps_perference";

	public static void putCommonGpsBooleanPerferenceValue(Context context, String key, boolean value) {
		// Shared by the common-address and attendance screens, in a file of its own.
		SharedPreferences mSharedPreferences = context.getSharedPreferences(DIALOG_COMMONRDETAIL_GPS_PERFERENCE_NAME, Context.MODE_PRIVATE);
		mSharedPreferences.edit().putBoolean(key, value).commit();
	}

	@SuppressLint("WorldReadableFiles")
	public static boolean getCommonGpsBooleanPerferenceValue(Context context, String key, boolean value) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences(DIALOG_COMMONRDETAIL_GPS_PERFERENCE_NAME, Context.MODE_PRIVATE);
		return mSharedPreferences.getBoolean(key, value);
	}

	// #################################################################一般地址 + 考勤模块
	// WIFI偏好设置
	private static final String DIALOG_COMMON_WIFI_PERFERENCE_NAME = "mts_common_wifi_perference";

	public static void putCommonWiFiBooleanPerferenceValue(Context context, String key, boolean value) {
		// WiFi counterpart of the common GPS file, with identical put/get semantics.
		SharedPreferences mSharedPreferences = context.getSharedPreferences(DIALOG_COMMON_WIFI_PERFERENCE_NAME, Context.MODE_PRIVATE);
		mSharedPreferences.edit().putBoolean(key, value).commit();
	}

	@SuppressLint("WorldReadableFiles")
	public static boolean getCommonWifiBooleanPerferenceValue(Context context, String key, boolean value) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences(DIALOG_COMMON_WIFI_PERFERENCE_NAME, Context.MODE_PRIVATE);
		return mSharedPreferences.getBoolean(key, value);
	}

	// ##################################################################SMS_ARRAY偏好设置
	private static final String DIALOG_SMSCARD_PERFERENCE_NAME = "mts_smscard_perference";

	/**
	 * The SMS-card file holds int, boolean and string entries. Read each key with the type it was
	 * written with, or the getter throws ClassCastException.
	 */
	public static void putSmsCardIntPerferenceValue(Context context, String key, int value) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences(DIALOG_SMSCARD_PERFERENCE_NAME, Context.MODE_PRIVATE);
		mSharedPreferences.edit().putInt(key, value).commit();
	}

	public static int getSmsCardIntPerferenceValue(Context context, String key, int value) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences(DIALOG_SMSCARD_PERFERENCE_NAME, Context.MODE_PRIVATE);
		return mSharedPreferences.getInt(key, value);
	}

	public static void putSmsCardBooleanPerferenceValue(Context context, String key, boolean value) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences(DIALOG_SMSCARD_PERFERENCE_NAME, Context.MODE_PRIVATE);
		mSharedPreferences.edit().putBoolean(key, value).commit();
	}

	public static boolean getSmsCardBooleanPerferenceValue(Context context, String key, boolean value) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences(DIALOG_SMSCARD_PERFERENCE_NAME, Context.MODE_PRIVATE);
		return mSharedPreferences.getBoolean(key, value);
	}

	public static void putSmsCardStringPerferenceValue(Context context, String key, String value) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences(DIALOG_SMSCARD_PERFERENCE_NAME, Context.MODE_PRIVATE);
		mSharedPreferences.edit().putString(key, value).commit();
	}

	public static String getSmsCardStringPerferenceValue(Context context, String key, String value) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences(DIALOG_SMSCARD_PERFERENCE_NAME, Context.MODE_PRIVATE);
		return mSharedPreferences.getString(key, value);
	}

	public void putMapTypeSelect(String mapPackageName) {
		// Stores a package name; getMapTypeSelect returns "" while none has been chosen.
		editor.putString("map_type", mapPackageName);
		editor.commit();
	}

	public String getMapTypeSelect() {
		return this.sharedPreference.getString("map_type", "");// 缺省地图包名
	}

	public int getIfVisitingNotification() {
		// String-to-int like getDataUpdate, with "1" as the default.
		String visitingNotificationValue = sharedPreference.getString("PREFERENCE_CONFIG_NOTIFICATION_VISITING_ENABLE", "1");
		return Integer.valueOf(visitingNotificationValue);
	}

	public void setIfVisitingNotification(String args) {
		editor.putString("PREFERENCE_CONFIG_NOTIFICATION_VISITING_ENABLE", args);
		editor.commit();

	}

	// 大于一天的时间 如果天数相同 返回false 如果天数不同 返回true
	public boolean isSkipOverOneDay() {
		// Today's day string from DateUtil; the comparison below only works if DateUtil returns
		// the same text for any two times on one day.
		String day = DateUtil.convertToDay(System.currentTimeMillis());
		// This getter also writes: the first call on a new day stores that day and returns true,
		// and later calls that day return false. For example, calls at 09:00 and 18:00 give true
		// then false, and the next morning gives true again. The "null" fallback is plain text, so
		// the first-ever call returns true unless DateUtil produced that same text.
		if (sharedPreference.getString("isSkipOverDay", "null").equals(day)) {
			return false;
		} else {
			editor.putString("isSkipOverDay", day);
			editor.commit();
			return true;
		}
	}

	// 距上次更新名片数据是否超过7天
	public boolean isSkipOver7Day() {
		long currentTime = System.currentTimeMillis();
		// With no saved time the fallback is the current time, so the difference is 0 and the
		// result is false until saveCallUpdateTime has run.
		long updateTime = sharedPreference.getLong("cardDataUpdateTime", currentTime);
		// 7 × 86,400,000 ms = 604,800,000 ms; the L suffix keeps the product in long.
		long sevenDay = 7 * 86400000L;
		
		// Example: saved at t and checked at t + 8 days gives 691,200,000 > 604,800,000, so true.
		// The abs also counts a saved time more than seven days ahead of now as expired.
		return Math.abs(updateTime - currentTime) > sevenDay;
	}

	// 保存更名片数据的时间
	public void saveCallUpdateTime() {
		// Restarts the seven-day window measured by isSkipOver7Day.
		editor.putLong("cardDataUpdateTime", System.currentTimeMillis());
		editor.commit();
	}

	private static final String MODULE_CALLER_DISPLAYER = "module_caller_displayer";

	public void setHasModuleOfCallName(boolean isHasModuleOfCallName) {
		editor.putBoolean(MODULE_CALLER_DISPLAYER, isHasModuleOfCallName);
		editor.commit();
	}

	public boolean getHasModuleOfCallName() {
		// Defaults to false while the key is absent.
		return this.sharedPreference.getBoolean(MODULE_CALLER_DISPLAYER, false);
	}

	public void setTestMdn(Context context, String testMdn) {
		// The test methods share their own private file, and this local editor shadows the field,
		// so their writes never reach the default preferences.
		SharedPreferences mSharedPreferences = context.getSharedPreferences("mts_testmdn", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		// Saving a test number also sets the flag that getTestCI reports, in the same commit.
		editor.putBoolean("test_ci", true);
		editor.putString("test_mdn", testMdn);
		editor.commit();
	}

	public String getTestMdn(Context context) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences("mts_testmdn", Context.MODE_PRIVATE);
		// Returns a fixed fallback number while none has been saved.
		String testMdn = mSharedPreferences.getString("test_mdn", "13000000000");
		return testMdn;
	}

	public boolean getTestCI(Context context) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences("mts_testmdn", Context.MODE_PRIVATE);
		// False until setTestMdn has been called at least once.
		boolean testCi = mSharedPreferences.getBoolean("test_ci", false);
		return testCi;
	}

	public void setTestIP(Context context, String testIP) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences("mts_testmdn", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		// Only the address is written; the test_ci flag is left as it was.
		editor.putString("test_ip", testIP);
		editor.commit();
	}

	public String getTestIP(Context context) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences("mts_testmdn", Context.MODE_PRIVATE);
		// Falls back to a built-in address while none has been saved.
		String test_ip = mSharedPreferences.getString("test_ip", "http://203.0.113.76:60001");
		return test_ip;
	}

}
