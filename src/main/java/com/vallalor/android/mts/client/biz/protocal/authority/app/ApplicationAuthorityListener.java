/*
 * Adds the application authority callbacks to BaseListener, with 1 as the success code; the
 * constants 102 to 105 match the values listed for responseCode in
 * ApplicationAuthorityResponseContent.
 */
package com.vallalor.android.mts.client.biz.protocal.authority.app;

import com.vallalor.android.mts.client.biz.protocal.base.BaseListener;

public interface ApplicationAuthorityListener extends BaseListener {
	
	public static final int CODE_EXCEPTION_UNACTIVIE = 101;
	public static final int CODE_EXCEPTION_NOEXIST = 102;
	public static final int CODE_EXCEPTION_DATAFORMAT = 103;
	public static final int CODE_EXCEPTION_IMSI = 104;
	public static final int CODE_EXCEPTION_SERVICE = 105;
	
	public static final int CODE_SUCCESS = 1;
	
	public void OnSuccess(String number, String realUserName);
	

	public void OnFindNoActivity(String errorMessage, String data);
	
}
