/*
 * Maps the enterprise id read from C to an integer flag, and uses that flag to hide modules and to
 * decide on the notice service. Ids missing from mEnterpriseIds get flag 1, which removes nothing.
 * The last two helpers test single bits of a status field read from C.
 */
package com.vallalor.android.mts.client.biz.mainpage;

import android.content.Context;

import com.vallalor.android.mts.client.biz.mainpage.model.Module;
import com.vallalor.android.mts.client.global.C;

import java.util.ArrayList;
import java.util.HashMap;

public class MoudleConfig {
	
	static HashMap<String, Integer> mEnterpriseIds = new HashMap<String, Integer>();

	static{
		mEnterpriseIds.put("20ca838f5c3d472aa7ffe6da1c7e489f", 4);
	}
	
	/**
	 * Changes the list passed in and returns that same list. Flag 2 drops the notice module, flag
	 * 3 drops the toolbox module and flag 4 drops both. Each loop breaks right after its remove,
	 * which is what makes removing inside a for-each legal, so only the first match of each url is
	 * removed.
	 */
	public static ArrayList<Module> isRemoveMoudles(Context context, ArrayList<Module> modules) {
		// 根据企业id决定要移除的模块
		String enterpriseId = C.GetInstance().getEnterpriseId(context);
		int enterpriseFlag = isEnterpriseIds(enterpriseId);
		if (enterpriseFlag == 2) {
			for (Module m : modules) {
				if (m.getUrl().equals(Module.URL_NOTICE)) {
					modules.remove(m);
					break;
				}
			}
		} else if (enterpriseFlag == 3) {
			for (Module m : modules) {
				if (m.getUrl().equals(Module.URL_TOOLBOX)) {
					modules.remove(m);
					break;
				}
			}
		} else if (enterpriseFlag == 4) {
			for (Module m : modules) {
				if (m.getUrl().equals(Module.URL_NOTICE)) {
					modules.remove(m);
					break;
				}
			}
			for (Module m : modules) {
				if (m.getUrl().equals(Module.URL_TOOLBOX)) {
					modules.remove(m);
					break;
				}
			}
		}
		return modules;
	}
	
	/**
	 * 返回企业id对应的标识，未定义的企业id返回1
	 * 
	 * @param enterpriseId
	 * @return
	 */
	private static int isEnterpriseIds(String enterpriseId) {
		int enterpriseFlag = 1;
		if (mEnterpriseIds.containsKey(enterpriseId)) {
			enterpriseFlag = mEnterpriseIds.get(enterpriseId);
		}
		
		return enterpriseFlag;
	}
	
	/**
	 * 通过判断EnterpriseId来确定是否使用系统通知消息
	 * @return 判断返回为true表示使用，否则表示不用
	 */
	public static boolean isClosedNoticeService(Context context) {
		String enterpriseId = C.GetInstance().getEnterpriseId(context);
		int enterpriseFlag = isEnterpriseIds(enterpriseId);
		// Gives false only for an id whose flag is 2 or 4; the one registered id maps to 4, so it
		// gets false and every other id gets true.
		return  !mEnterpriseIds.containsKey(enterpriseId)
				|| (enterpriseFlag != 2 && enterpriseFlag != 4);
	}
	
	public static boolean isForbidden(int field, int pos) {
		// pos counts from 1. For example, field 2 (binary 10) with pos 2 shifts by 1 to get 1, so
		// the result is true. With pos 0 the shift of -1 is masked to 31, so the top bit is
		// tested.
		return 1 == ((field >>> (pos - 1)) & 1);
	}

	public static boolean isForbiddenSingleLocation(Context con) {
		int mFieldForbiddenStatus = C.GetInstance().getSingleLocationType(con);
		return isForbidden(mFieldForbiddenStatus, 2);
	}
}
