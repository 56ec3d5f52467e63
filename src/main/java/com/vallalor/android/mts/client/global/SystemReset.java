/*
 * Resets the client in a fixed order: stop the background service, clear the database through
 * IndsDBProvider, then empty the SPUtils store and the "ctsi_system" and "im_info" preference
 * files; ResetSystem always returns true.
 */
package com.vallalor.android.mts.client.global;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.vallalor.android.mts.client.biz.background.CTSIBaseService;
import com.vallalor.android.mts.client.sqlite.IndsDBProvider;
import com.vallalor.android.mts.client.util.SPUtils;

public class SystemReset {
	
	public static boolean ResetSystem(Context context) {
		//stop Service
		stopService(context);
		
		//clean Database
		ClearDatabase();
		
		//清除SharedPreferences
		SPUtils sp = new SPUtils(context);
		sp.clear();
		
		clearSp(context, "ctsi_system");
		clearSp(context, "im_info");
		
		return true;
	}
	
	private static void clearSp(Context context,String fileName) {
		// MODE_PRIVATE opens the app's own named file, and clear followed by commit removes every
		// key in it synchronously.
		SharedPreferences spForEnterprise = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editForEnterprise = spForEnterprise.edit();
		editForEnterprise.clear();
		editForEnterprise.commit();
	}

	//停止服务
	private static void stopService(Context context){
		Intent intent = new Intent(context, CTSIBaseService.class);
		// stopService stops only the service named by this explicit intent, CTSIBaseService.
		context.stopService(intent);
	}

	//清库
	private static void ClearDatabase() {
		IndsDBProvider.ClearDatabase();
	}

}
