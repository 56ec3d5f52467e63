/*
 * A content provider used mainly for its onCreate lifecycle hook. onCreate registers a telephony
 * listener that feeds BaseCellInfos and then sets a static flag. getConnectionInfos hands out
 * connection data by type name only after that flag is set; before then it returns null. query,
 * getType and insert return null, and delete and update return 0.
 */
package com.vallalor.mdm.device.data.connection;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

public class PhoneStateContentProvider extends ContentProvider {
	public final static String CONNECTIONINFO_NETWORK = "ConnectionInfo_Network";
	public final static String CONNECTIONINFO_WIFI = "ConnectionInfo_Wifi";
	public final static String CONNECTIONINFO_BASECELL = "ConnectionInfo_BaseCell";

	/**
	 * Static, so every caller in the process sees whether onCreate has run.
	 */
	public static boolean isProviderActived = false;

	TelephonyManager mTelephonyManager;

	class CtsiPhoneStateListener extends PhoneStateListener {
		@Override
		public void onCellLocationChanged(CellLocation location) {
			super.onCellLocationChanged(location);
			BaseCellInfos.getInstance().setLocation(location);
		}

		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			super.onSignalStrengthsChanged(signalStrength);

			BaseCellInfos.getInstance().setSignalStrength(signalStrength);
		}

	}

	public static ConnectionInfos getConnectionInfos(Context context,
			String type) {
		ConnectionInfos mConnectionInfos = null;
		if (isProviderActived) {
			// The check is whether the constant ends with type, so a full constant or a suffix of
			// it matches; for example, "BaseCell" selects the cell branch. The cell branch returns
			// the shared singleton, while the network and Wi-Fi branches build a fresh snapshot on
			// each call. A type matching none of them yields null.
			if (CONNECTIONINFO_BASECELL.endsWith(type)) {
				mConnectionInfos = BaseCellInfos.getInstance();
			} else if (CONNECTIONINFO_NETWORK.endsWith(type)) {
				mConnectionInfos = new NetworkInfos(context);
			} else if (CONNECTIONINFO_WIFI.endsWith(type)) {
				mConnectionInfos = new WifiInfos(context);
			}
		}
		return mConnectionInfos;
	}

	@Override
	public boolean onCreate() {
		mTelephonyManager = (TelephonyManager) getContext()
				.getApplicationContext().getSystemService(
						Context.TELEPHONY_SERVICE);
		// The listener is registered for signal-strength and cell-location changes, whose
		// callbacks write into the BaseCellInfos singleton.
		mTelephonyManager.listen(new CtsiPhoneStateListener(),
				PhoneStateListener.LISTEN_SIGNAL_STRENGTH
						| PhoneStateListener.LISTEN_CELL_LOCATION
						| PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

		isProviderActived = true;

		return isProviderActived;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

}
