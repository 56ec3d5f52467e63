/*
 * Wraps a plain Dialog, rather than extending one, to show a title, a progress bar and a percent
 * label. showDialog and dismissDialog check isShowing, so repeated calls are harmless.
 * changeProgress moves the bar and recomputes the percent from the bar's maximum.
 */
package com.vallalor.android.mts.client.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;

public class Dialog_UploadProgress {

    private View layout;	
	private Dialog progressDialog;
	private TextView titleTxt;
	private TextView percentTxt;
	private ProgressBar progressBar;

	public Dialog_UploadProgress(Context context,String title){		
		layout = LayoutInflater.from(context).inflate(R.layout.dialog_upload_progress, null);
		titleTxt = (TextView) layout.findViewById(R.id.titleTv);
		titleTxt.setText(title);
		progressBar = (ProgressBar) layout.findViewById(R.id.progressBar);
		percentTxt = (TextView) layout.findViewById(R.id.persentTv);

		progressDialog = new Dialog(context,R.style.dialog);
		// Full-width, content-height layout parameters for the dialog's content.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		progressDialog.setContentView(layout, params);
	}
	
	public void showDialog(){
		if(progressDialog!=null&&!progressDialog.isShowing()){
            progressDialog.show();
        }
	}
	
	public void dismissDialog(){
		if(progressDialog!=null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
	}
	
	public void changeProgress(int progress){
		progressBar.setProgress(progress);
		// Multiplying before dividing keeps precision in integer math. For example, progress 37 of
		// max 200 gives 3700 / 200 = 18, shown as "18%", while dividing 37 / 200 first would give
		// 0.
		int percentNum = progress * 100 / progressBar.getMax();
		percentTxt.setText(percentNum+"%");
	}
	
	public void changeTitleText(String newTitle){
		titleTxt.setText(newTitle);
	}
}
