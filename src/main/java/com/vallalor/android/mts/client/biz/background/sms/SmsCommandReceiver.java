package com.vallalor.android.mts.client.biz.background.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.vallalor.android.mts.client.util.MTSUtils;

/**
 * Hands each received SMS body to SmsCommandBase; a body that is no command ends in its format
 * exception, which is logged.
 */
public class SmsCommandReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
			try {
				new SmsCommandBase(context, message.getMessageBody()).execute();
			} catch (Exception e) {
				MTSUtils.write(e);
			}
		}
	}
}
