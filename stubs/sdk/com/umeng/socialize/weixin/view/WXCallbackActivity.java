// Stand-in for the Umeng share SDK (not served).
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

// The WeChat callback screen; nothing is shared here, so it closes at once.
public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
