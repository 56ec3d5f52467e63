/*
 * Returns true only when getEnterpriseVersion for the given context equals
 * ApplicationAuthorityResponseContent.ENTERPRISEVERSION_SANITATION.
 */
package com.vallalor.android.mts.client.util;

import android.content.Context;

import com.vallalor.android.mts.client.biz.protocal.authority.app.ApplicationAuthorityResponseContent;
import com.vallalor.android.mts.client.global.C;

public class VersionUtil {
	//是否清运版本
	public static boolean isSanitationVersion(Context context){
		int enterpriseVersion = C.GetInstance().getEnterpriseVersion(context);
		if (enterpriseVersion == ApplicationAuthorityResponseContent.ENTERPRISEVERSION_SANITATION) {
			return true;
		}
		return false;
	}
}
