/*
 * Declares an activity that inherits all its behaviour from WXCallbackActivity and adds nothing.
 */
package com.vallalor.android.mts.client.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
