/*
 * Runs one device location attempt in fast or GPS mode and reports it through the shared listener.
 * start checks the network (unless the watermark setting allows working without it) and the
 * location permission. The mode then decides which service prompts may appear: the fast path asks
 * about GPS and then Wi-Fi, the GPS path only about GPS. SelfLocationTask gets the fix behind a
 * cancelable progress dialog. Each raw fix goes to OffsetLocationThread, whose callbacks deliver
 * the corrected result or an error and close the dialog.
 */
package com.vallalor.android.mts.client.common.location;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.provider.Settings;
import android.widget.Toast;

import com.vallalor.android.location.CTSILocation;
import com.vallalor.android.location.LocationInfo;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.map.OffsetLocationListener;
import com.vallalor.android.mts.client.biz.protocal.map.OffsetLocationResult;
import com.vallalor.android.mts.client.biz.protocal.map.OffsetLocationThread;
import com.vallalor.android.mts.client.biz.protocal.watermark.WaterMarkCheck;
import com.vallalor.android.mts.client.common.activity.BaseLogicActivity;
import com.vallalor.android.mts.client.common.activity.photodisplay.Activity_System_TakePhoto;
import com.vallalor.android.mts.client.common.dialog.Dialog_SpinnerDialog;
import com.vallalor.android.mts.client.common.location.dialog.Dialog_Gps_Setting;
import com.vallalor.android.mts.client.common.location.dialog.Dialog_Wifi_Setting;
import com.vallalor.android.mts.client.global.P;
import com.vallalor.logs.Logger;
import com.vallalor.utils.PermissionUtil;
import com.vallalor.utils.Utils;

class ClientLocation extends BaseLocation {
	/**
	 * Keys of stored flags that decide whether a disabled Wi-Fi or GPS brings up a settings
	 * dialog; both read as false when never set.
	 */
	private static final String PREFERENCE_NEED_CHECK_WIFI_STATE = "PREFERENCE_NEED_CHECK_WIFI_STATE";
	private static final String PREFERENCE_NEED_CHECK_GPS_STATE = "PREFERENCE_NEED_CHECK_GPS_STATE";

	SelfLocationTask selfLocationTask;

	/**
	 * LOCATIONTYPE_FAST or LOCATIONTYPE_GPS; start does nothing for any other value.
	 */
	int mode;

	/**
	 * One progress dialog is reused for every attempt. It is cancelable, so backing out runs
	 * onLocationCancelListener while that listener is attached.
	 */
	Dialog_SpinnerDialog dialog;

	protected ClientLocation(BaseLogicActivity activity, int mode) {
		super(activity);
		this.mode = mode;
		dialog = new Dialog_SpinnerDialog(activity, false);
		dialog.setCancelable(true);
	}

	public void start() {
		// The network check is skipped when WaterMarkCheck allows taking photos without network or
		// GPS. Otherwise, having no network stops here with a dialog that offers the wireless
		// settings.
		if (!WaterMarkCheck.getInstance().isNoNetWorkOrGPSAllowTakePhoto()) {
			boolean networkAvaliable = Utils.IsNetworkAvailable(activity);
			if (!networkAvaliable) {
				activity.getDialogManager().showFullDialog(
						"提示",
						"您的定位需要网络支持,请检查您的网络配置",
						"设置",
						"关闭",
						null,
						settingNetworklistener,
						onCloselistener, null);
				return;
			}
		}

		// Without location permission only a notice is shown, and nothing is reported to the
		// listener.
		if (!PermissionUtil.isLocationPermissionAvaliable(activity)) {
			activity.getDialogManager().showSimpleDialog("提示", "请开启外勤助手的定位权限!", onCloselistener);
		} else {
			if (mode == CtsiLocationManager.LOCATIONTYPE_FAST) {
				fastLocation();
			} else if (mode == CtsiLocationManager.LOCATIONTYPE_GPS) {
				gpsLocation();
			}
		}
	}
	
	/**
	 * Stops the task only while its status is RUNNING; a finished or never-started task is left
	 * alone.
	 */
	@Override
	/**
	 * 释放定位使用的所有资源
	 */
	public void onCancel() {
		// 在执行定位期间，当activity生命周期结束，则执行定位的类需要做清理操作
		if (selfLocationTask != null && selfLocationTask.getStatus() == AsyncTask.Status.RUNNING) {
			selfLocationTask.cancel();
		}
	}

	private boolean isNeedCheckWifi() {
		return activity.getPreference(PREFERENCE_NEED_CHECK_WIFI_STATE, false);
	}

	private boolean isNeedCheckGps() {
		return activity.getPreference(PREFERENCE_NEED_CHECK_GPS_STATE, false);
	}

	private void setIsNeedCheckWifi(boolean shouldCheck) {
		activity.setPreference(PREFERENCE_NEED_CHECK_WIFI_STATE, shouldCheck);
	}

	private void setIsNeedCheckGps(boolean shouldCheck) {
		activity.setPreference(PREFERENCE_NEED_CHECK_GPS_STATE, shouldCheck);
	}

	/**
	 * Returns false and shows the GPS dialog only when GPS is off and the stored flag asks for
	 * checking; that dialog's listener decides what runs next. Otherwise it returns true.
	 */
	private boolean checkGps(Dialog_Gps_Setting.GpsSettingListener gpsSettingListener) {
		// 如果gps关闭,给予设置提示
		boolean gspEnable = Utils.IsGPSAvailable(activity);
		boolean isNeedCheckGps = isNeedCheckGps();
		if (!gspEnable && isNeedCheckGps) {
			Dialog_Gps_Setting dialog_gps_setting = new Dialog_Gps_Setting(activity, gpsSettingListener);
			dialog_gps_setting.show();
			return false;
		}
		return true;
	}

	private boolean checkWifi(Dialog_Wifi_Setting.WifiSettingListener wifiSettingListener) {
		// 如果wifi关闭,给予设置提示
		boolean wifiEnable = isWifiEnable();
		boolean isNeedCheckWifi = isNeedCheckWifi();
		if (!wifiEnable && isNeedCheckWifi) {
			Dialog_Wifi_Setting dialog_wifi_setting = new Dialog_Wifi_Setting(activity, wifiSettingListener);
			dialog_wifi_setting.show();
			return false;
		}
		return true;
	}

	/**
	 * Each call replaces selfLocationTask, so onCancel and the cancel listener reach only the
	 * latest task.
	 */
	private void startLocation(long locationTimeout, boolean useNetwork) {
		selfLocationTask = new SelfLocationTask(locationTimeout, useNetwork);
		selfLocationTask.execute(0);
	}

	private void fastLocation() {
		// GPS is checked first and Wi-Fi only when GPS passes; if the GPS dialog is shown, its
		// goOn runs the Wi-Fi check instead.
		if (checkGps(fastLocationGpsSettingListener) && checkWifi(fastLocationWifiSettingListener)) {
			startFastLocation();
		}
	}

	private boolean isWifiEnable() {
		WifiManager mWifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return mWifiManager.isWifiEnabled();
	}

	private void startFastLocation() {
		// 15000 ms timeout, with network positioning allowed.
		startLocation(15000, true);
	}

	private void gpsLocation() {
		if (checkGps(gpsLocationGpsSettingListener)) {
			startGpsLocation();
		}
	}

	private void startGpsLocation() {
		// 5 * 60 * 1000 = 300000 ms, five minutes, without network positioning.
		startLocation(5 * 60 * 1000, false);
	}

	/**
	 * goOn goes on to the fast location after the Wi-Fi dialog without checking again.
	 */
	private Dialog_Wifi_Setting.WifiSettingListener fastLocationWifiSettingListener = new Dialog_Wifi_Setting.WifiSettingListener() {

		@Override
		public void onIsNeedCheckChanged(boolean isCheck) {
			setIsNeedCheckWifi(isCheck);
		}

		@Override
		public void goOn() {
			startFastLocation();
		}
	};

	private Dialog_Gps_Setting.GpsSettingListener fastLocationGpsSettingListener = new Dialog_Gps_Setting.GpsSettingListener() {

		@Override
		public void onIsNeedCheckChanged(boolean isCheck) {
			setIsNeedCheckGps(isCheck);
		}

		@Override
		public void goOn() {
			// Continuing from the GPS dialog still runs the Wi-Fi check, which keeps the
			// GPS-then-Wi-Fi order of fastLocation.
			if (checkWifi(fastLocationWifiSettingListener)) {
				startFastLocation();
			}
		}
	};
	private Dialog_Gps_Setting.GpsSettingListener gpsLocationGpsSettingListener = new Dialog_Gps_Setting.GpsSettingListener() {

		@Override
		public void onIsNeedCheckChanged(boolean isCheck) {
			setIsNeedCheckGps(isCheck);
		}

		@Override
		public void goOn() {
			startGpsLocation();
		}
	};
	/**
	 * Opens the wireless settings screen; if no activity handles that intent, a short toast is
	 * shown instead.
	 */
	private DialogInterface.OnClickListener settingNetworklistener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// 跳转到无线设置界面
			try {
				Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
				activity.startActivity(intent);
			} catch (ActivityNotFoundException ex) {
				String message = activity.getResources().getString(R.string.wireless_settings_error);
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		}

	};
	/**
	 * Closing the dialog also finishes the activity when it is the photo-taking screen.
	 */
	private DialogInterface.OnClickListener onCloselistener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			if (activity instanceof Activity_System_TakePhoto) {
				activity.finish();
			}
		}
	};

	class SelfLocationTask extends CTSILocation {

		float accuracy;
		boolean usenetwork;

		/**
		 * The task gets the activity, the timeout and the default location mode from P. usenetwork
		 * is true for fast mode and false for GPS mode.
		 */
		protected SelfLocationTask(long locationTimeout, boolean usenetwork) {
			/**
			 * 获取默认定位模式
			 */
			super(activity, locationTimeout, P.getInstance(activity).getDefaultLocationMode());
			this.usenetwork = usenetwork;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The dialog stays open until an error, a timeout or an offset callback dismisses it.
			showDialog("正在获取当前位置...");
		}

		@Override
		public void catchException(String exceptionMessage) {
			dismissDialog();
			if (ctsiLocationListener != null) {
				ctsiLocationListener.failed("定位失败," + exceptionMessage);
			}
		}

		@Override
		public void onGpsTimeout(String provider) {
		}

		@Override
		public void onLocationResult(LocationInfo loc) {
			accuracy = loc.getLocation().getAccuracy();
			OffsetSelfLocationListener listner = new OffsetSelfLocationListener(loc);
			boolean isGoOffset = false;
			// Provider "basestate" passes 1 as the fifth argument to OffsetLocationThread, and
			// every other provider passes 0; latitude and longitude are passed unchanged.
			if (loc.getLocation().getProvider().equals("basestate")) {
				isGoOffset = true;
				Logger.d("百度，高德地图定位，不需要地址纠偏");
			} else {
				Logger.d("GPS 定位需要纠偏");
			}
			OffsetLocationThread thread = new OffsetLocationThread(activity, loc.getLocation().getLatitude(), loc.getLocation().getLongitude(),
					3, isGoOffset ? 1 : 0, listner);
			// The progress dialog stays open here; OffsetSelfLocationListener closes it when the
			// thread reports back.
			thread.start();
		}

		@Override
		public void onLocationStart() {
		}

		@Override
		public void onRealTimeLocationTimeout(LocationInfo loc) {
		}

		@Override
		public void onSingleLocationTimeout(String arg0) {
			dismissDialog();
			if (ctsiLocationListener != null) {
				ctsiLocationListener.failed("定位失败" + arg0);
			}
		}

		@Override
		public void satelliteStatus(int numSatellites, String orientation) {
		}

		@Override
		public boolean useNetwork() {
			return usenetwork;
		}

		@Override
		public boolean isFastLocation() {
			return usenetwork;
		}

	}

	private void showDialog(String string) {
		// Skipped when the activity is finishing. The cancel listener is attached again each time
		// the dialog is shown.
		if (activity != null && !activity.isFinishing()) {
			dialog.setMessage(string);
			dialog.setOnCancelListener(onLocationCancelListener);
			dialog.show();
		}
	}

	private DialogInterface.OnCancelListener onLocationCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface arg0) {
			// Acts only while the task is RUNNING: it shows a toast, finishes the photo-taking
			// screen and then cancels the task. The result listener is not told.
			if (selfLocationTask != null && selfLocationTask.getStatus() == AsyncTask.Status.RUNNING) {
				activity.showToast("定位被取消");

				if (activity instanceof Activity_System_TakePhoto) {
					activity.finish();
				}

				selfLocationTask.cancel();
			}
		}
	};

	private void dismissDialog() {
		dialog.dismiss();
		// With the listener detached, a later cancel of the reused dialog does nothing until
		// showDialog attaches it again.
		dialog.setOnCancelListener(null);
	}

	class OffsetSelfLocationListener implements OffsetLocationListener {
		LocationInfo info;

		public OffsetSelfLocationListener(LocationInfo info) {
			this.info = info;
		}

		@Override
		public void OnSuccess(OffsetLocationResult r) {
			if (ctsiLocationListener != null) {
				// Reports the corrected coordinates, the raw fix's accuracy truncated to int (12.8
				// becomes 12), isOffset true and the result's text as the address. Each failure
				// callback below reports failed and closes the dialog; OnPrev does nothing.
				ctsiLocationListener.success(r.getLatitude(), r.getLongitude(), (int) info.getLocation().getAccuracy(), true,
						r.toString());
			}
			dismissDialog();
		}

		@Override
		public void OnPrev() {

		}

		@Override
		public void OnAddressedFailed(OffsetLocationResult r) {
			if (ctsiLocationListener != null) {
				ctsiLocationListener.failed("纠偏服务器繁忙,请重试");
			}
			dismissDialog();
		}

		@Override
		public void OnOffsetFailed() {
			if (ctsiLocationListener != null) {
				ctsiLocationListener.failed("纠偏服务器繁忙,请重试");
			}
			dismissDialog();
		}

		@Override
		public void OnTimeout() {
			if (ctsiLocationListener != null) {
				ctsiLocationListener.failed("连接纠偏服务器超时,请检查您的网络");
			}
			dismissDialog();
		}

		@Override
		public void OnProtocolError() {
			if (ctsiLocationListener != null) {
				ctsiLocationListener.failed("纠偏服务器繁忙,请重试");
			}
			dismissDialog();
		}

	}

}
