/*
 * Abstract dialog base that supplies the three-part upper, body and bottom backgrounds, returns 0
 * for the whole-dialog background, and offers a helper that sends the user to the system location
 * settings.
 */
package com.vallalor.android.mts.client.common.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import com.vallalor.android.mts.client.R;

public abstract class Dialog_Otherbase extends Dialog_Base {

    public Dialog_Otherbase(Context context, String title) {
        super(context, title);
    }

    @Override
    public int getAllBackground() {
        return 0;
    }

    @Override
    public int getUpperBackground() {
        return R.drawable.bg_dialog_other_upper;
    }

    @Override
    public int getBodyBackground() {
        return R.drawable.bg_dialog_other_body;
    }

    @Override
    public int getBottomBackground() {
        return R.drawable.bg_dialog_other_bottom;
    }

    /**
     * 打开GPS
     * @param context
     */
    protected void startActivity(Context context) {
        // Opens the system location-source settings screen. If no activity handles that intent, a
        // long toast asks the user to turn on GPS by hand instead.
        try {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context,"请手动开启GPS",Toast.LENGTH_LONG).show();
        }
    }

}
