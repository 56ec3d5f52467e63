// Stand-in for the Umeng share SDK (not served).
package com.umeng.socialize.activity;

import android.app.Activity;
import android.os.Bundle;

// The Yixin callback screen; nothing is shared here, so it closes at once.
public class YXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
