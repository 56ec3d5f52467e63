/*
 * Handles each received broadcast by starting CTSITimerService, and on boot completion also starts
 * CTSIBaseService with two entry-point extras when the IMSI saved under "imsi" in the default
 * shared preferences equals the device's current IMSI.
 */
package com.vallalor.android.mts.client.biz.background;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.vallalor.android.mts.client.biz.background.timer.CTSITimerService;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.logs.Logger;

public class StartUpBroadcastReceiver extends BroadcastReceiver {
    public static final String TAG = "StartUpBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        String imsi_stored = PreferenceManager.getDefaultSharedPreferences(context).getString("imsi", "");
        String imsi_device = MTSUtils.GetPhoneIMSI(context);
        boolean isBootComplete = false;
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            // Both values must be non-empty, so a device with no stored IMSI or no readable one
            // does not start the base service at boot.
            if (!TextUtils.isEmpty(imsi_stored) && !TextUtils.isEmpty(imsi_device)
                    && imsi_device.equals(imsi_stored)) {
                isBootComplete = true;
            }
        }
        if (isBootComplete) {
            Logger.d("开机广播启动了-->" + TAG);
            try {
                Intent in = new Intent(context, CTSIBaseService.class);
                in.putExtra("INTENT_BROADCAST_VERSIONCHECK_ENTERPOINT", 1);
                in.putExtra("intent_service_enterpoint", true);
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startService(in);
            } catch (Exception e) {
                MTSUtils.write(e);
            }
        }


        //启动计时服务
        Intent alarm = new Intent(context, CTSITimerService.class);
        alarm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startService(alarm);

    }
}
