/*
 * Declares an activity that inherits all its behaviour from YXCallbackActivity and adds nothing.
 */
package com.vallalor.android.mts.client.yxapi;

import com.umeng.socialize.activity.YXCallbackActivity;

public class YXEntryActivity extends YXCallbackActivity {

}
