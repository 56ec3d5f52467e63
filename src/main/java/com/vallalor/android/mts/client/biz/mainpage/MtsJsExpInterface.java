/*
 * Callback pair through which MtsJsExpObject reports the registration result it receives from page
 * script.
 */
package com.vallalor.android.mts.client.biz.mainpage;

public interface MtsJsExpInterface {
	
	public void onRegisterSuccess();
	
	public void onRegisterFail(String errorMsg);
	
}
