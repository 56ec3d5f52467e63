/*
 * Returns the device's default NFC adapter, or null below API level 10 or when no NfcManager
 * service is available.
 */
package com.vallalor.mdm.device.control.connection;

import android.annotation.TargetApi;
import android.content.Context;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Build;

public class NFCUtils {

	@TargetApi(10)
	public static NfcAdapter getNfcAdapter(Context context){
		NfcAdapter nfcAdapter=null;
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.GINGERBREAD_MR1){
			NfcManager manager=(NfcManager) context.getApplicationContext().getSystemService(Context.NFC_SERVICE);
			if(manager!=null){
				// getDefaultAdapter can also return null on devices without NFC hardware.
				nfcAdapter=manager.getDefaultAdapter();
			}
		}
		return nfcAdapter;
	}
	
}
