package com.vallalor.android.mts.client.common.activity;

import android.support.v4.app.FragmentActivity;

import com.vallalor.android.mts.client.common.application.CTSIApplication;

/**
 * Root of every screen: a support FragmentActivity that hands out the app's application object.
 */
public class BaseActivity extends FragmentActivity {

    public CTSIApplication getDefaultApplication() {
        return (CTSIApplication) getApplication();
    }
}
