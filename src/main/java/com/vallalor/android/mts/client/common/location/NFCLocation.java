/*
 * Gets a position from an NFC tag. After a network check, Activity_NfcTag.startNfc is given a
 * receiver that waits for a tag broadcast. The receiver sends the tag's coordinates to
 * OffsetLocationThread and reports the corrected result through the shared listener. Unlike
 * ClientLocation there is no progress dialog, and onCancel does nothing.
 */
package com.vallalor.android.mts.client.common.location;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.map.OffsetLocationListener;
import com.vallalor.android.mts.client.biz.protocal.map.OffsetLocationResult;
import com.vallalor.android.mts.client.biz.protocal.map.OffsetLocationThread;
import com.vallalor.android.mts.client.common.activity.BaseLogicActivity;
import com.vallalor.android.mts.client.common.activity.photodisplay.Activity_System_TakePhoto;
import com.vallalor.android.mts.client.common.location.nfc.Activity_NfcTag;
import com.vallalor.mts.ctsiscanner.location.entity.TagObjectInfo;
import com.vallalor.utils.Utils;

public class NFCLocation extends BaseLocation {

	protected NFCLocation(BaseLogicActivity activity) {
		super(activity);
	}

	public void start() {
		// The network is always required here; with no network, the same settings dialog as in
		// ClientLocation is shown instead of starting.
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
		} else {
			startNFCLocation();
		}
	}

	private void startNFCLocation() {
		Activity_NfcTag.startNfc(activity, nfcReceiver);
	}

	private DialogInterface.OnClickListener onCloselistener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			if (activity instanceof Activity_System_TakePhoto) {
				activity.finish();
			}
		}
	};

	private DialogInterface.OnClickListener settingNetworklistener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// 跳转到无线设置界面
			try {
				 Intent intent = new Intent(
				 android.provider.Settings.ACTION_WIRELESS_SETTINGS);
				activity.startActivity(intent);
			} catch (ActivityNotFoundException ex) {
				String message = activity.getResources().getString(R.string.wireless_settings_error);
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		}

	};
	private BroadcastReceiver nfcReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only ACTION_NFC_TAG_FOUND is handled, but the receiver unregisters itself after any
			// broadcast, so each start handles one broadcast.
			if (action.equals("ACTION_NFC_TAG_FOUND")) {
				TagObjectInfo tag = intent.getParcelableExtra("EXTRA_KEY_TAGOBJECT");
				// Without a listener the tag is read but discarded.
				if (ctsiLocationListener != null) {
					OffsetSelfLocationListener listner = new OffsetSelfLocationListener(tag.getName());
					// Uses the tag's own coordinates with arguments 3 and 1, the same values
					// ClientLocation passes for the "basestate" provider.
					OffsetLocationThread thread = new OffsetLocationThread(activity, tag.getLat(), tag.getLon(),
							3, 1, listner);
					thread.start();
				}
			}
			activity.unregisterReceiver(this);
		}
	};

	class OffsetSelfLocationListener implements OffsetLocationListener {
		private String tagName = null;

		public OffsetSelfLocationListener(String tagName) {
			this.tagName = tagName;
		}

		@Override
		public void OnSuccess(OffsetLocationResult r) {
			if (ctsiLocationListener != null) {
				String tagName = this.tagName;
				String r_String = r.toString();
				// Accuracy is reported as 0 and the tag name goes in front of the address, so tag
				// name A gives "[NFC:A ] " followed by the result text.
				ctsiLocationListener.success(r.getLatitude(), r.getLongitude(), 0, true, "[NFC:" + tagName + " ] " + r_String);
			}
		}

		@Override
		public void OnAddressedFailed(OffsetLocationResult r) {
			if (ctsiLocationListener != null) {
				// Each failure callback only reports a message to the listener.
				ctsiLocationListener.failed("纠偏服务器繁忙,请重试");
			}
		}

		@Override
		public void OnOffsetFailed() {
			if (ctsiLocationListener != null) {
				ctsiLocationListener.failed("纠偏服务器繁忙,请重试");
			}
		}

		@Override
		public void OnTimeout() {
			if (ctsiLocationListener != null) {
				ctsiLocationListener.failed("连接纠偏服务器超时,请检查您的网络");
			}
		}

		@Override
		public void OnProtocolError() {
			if (ctsiLocationListener != null) {
				ctsiLocationListener.failed("纠偏服务器繁忙,请重试");
			}
		}

		@Override
		public void OnPrev() {

		}

	}

	/**
	 * The receiver is unregistered only in onReceive, so it stays registered until a broadcast
	 * arrives.
	 */
	@Override
	public void onCancel() {

	}
}
