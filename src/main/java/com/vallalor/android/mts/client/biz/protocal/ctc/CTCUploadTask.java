/*
 * Uploads a file as an object through CTCPutObjectTask, using the host, Akey and Skey values from
 * a GetServiceConfig. The bucket comes either from the config or from the caller. Both
 * constructors pass 60 * 3 and an empty string to the base, then attach an encrypted extra. The
 * extra is a newline-separated text of phone number, current time in milliseconds, device model,
 * file length in bytes and the fixed text "3.5.1", run through DES.encryptDES. If encryption
 * throws, the plain text and the exception are logged and no extra is set.
 */
package com.vallalor.android.mts.client.biz.protocal.ctc;

import android.content.Context;
import android.os.Build;

import com.vallalor.android.mts.client.biz.protocal.authority.GetServiceConfig;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.ctc.sdk.object.CTCPutObjectListener;
import com.vallalor.ctc.sdk.object.CTCPutObjectTask;
import com.vallalor.utils.DES;

import java.io.File;
import java.util.Date;

public class CTCUploadTask extends CTCPutObjectTask {

	public CTCUploadTask( Context context, GetServiceConfig serviceConfig, String objectKey, File file, CTCPutObjectListener listener) {
		super(context, 
				serviceConfig.getOosHost(), 
				serviceConfig.getOosAkey(), 
				serviceConfig.getOosSkey(), 
				serviceConfig.getOosBucket(), 
				objectKey, 
				file, 
				60 * 3, 
				"", 
				listener);
		
		// For a 1024-byte file the plain text ends in "\n1024\n3.5.1". file.length() gives 0 for a
		// missing file.
		StringBuilder sb = new StringBuilder();
		sb.append(C.GetInstance().getPhoneNumber(context)).append("\n");
		sb.append(new Date().getTime()).append("\n");
		sb.append(Build.MODEL).append("\n");
		sb.append(file.length()).append("\n");
		sb.append("3.5.1");
		
		try {
			String txt = DES.encryptDES(sb.toString());
			setExtra(txt);
		} catch (Exception e) {
			MTSUtils.write("DES ERROR", sb.toString());
			MTSUtils.write(e);
		}
	}

	/**
	 * Works the same as the first constructor, except that the caller supplies the bucket instead
	 * of the config.
	 */
	public CTCUploadTask(Context context, GetServiceConfig serviceConfig, String bucket, String objectKey, File file,
			CTCPutObjectListener listener) {
		super(	context, 
				serviceConfig.getOosHost(), 
				serviceConfig.getOosAkey(), 
				serviceConfig.getOosSkey(), 
				bucket, 
				objectKey, 
				file, 
				60 * 3, 
				"", 
				listener);
		
		StringBuilder sb = new StringBuilder();
		sb.append(C.GetInstance().getPhoneNumber(context)).append("\n");
		sb.append(new Date().getTime()).append("\n");
		sb.append(Build.MODEL).append("\n");
		sb.append(file.length()).append("\n");
		sb.append("3.5.1");
		
		try {
			String txt = DES.encryptDES(sb.toString());
			setExtra(txt);
		} catch (Exception e) {
			MTSUtils.write("DES ERROR", sb.toString());
			MTSUtils.write(e);
		}
	}
}
