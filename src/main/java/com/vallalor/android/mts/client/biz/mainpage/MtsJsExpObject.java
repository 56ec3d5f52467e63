/*
 * Takes a registration result from page script and passes it to the listener given at
 * construction. Code "0" calls onRegisterSuccess, "1" calls onRegisterFail with the message, and
 * any other code, including null, does nothing.
 */
package com.vallalor.android.mts.client.biz.mainpage;

import android.app.Activity;
import android.webkit.JavascriptInterface;

public class MtsJsExpObject {

	private Activity mContext;
	private MtsJsExpInterface mMtsJsExpInterface;
	public static final String JAVA_SCRIPT_INTERFACE = "androidinterface";
	public static final String RESULT_CODE_SUCCESS = "0";
	public static final String RESULT_CODE_FAILED = "1";

	public MtsJsExpObject(Activity context,
						  MtsJsExpInterface presentable) {
		mContext = context;
		mMtsJsExpInterface = presentable;
	}

	/**
	 * WebView calls bridge methods on its own background thread, so the listener runs there and
	 * not on the UI thread.
	 */
	@JavascriptInterface
	public void registerCallBack(String resultCode, String errorMsg) {
		if (RESULT_CODE_SUCCESS.equals(resultCode)) {
			mMtsJsExpInterface.onRegisterSuccess();
		} else if (RESULT_CODE_FAILED.equals(resultCode)) {
			mMtsJsExpInterface.onRegisterFail(errorMsg);
		}
	}

}
