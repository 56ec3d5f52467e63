/*
 * Shows a screen after a crash with two buttons. The first just closes it. The second asks for
 * confirmation, then uploads the error log after a delay and closes the screen whether the upload
 * succeeds or fails.
 */
package com.vallalor.android.mts.client.common.application.crash;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.application.crash.presenter.CrashMessagePresenter;
import com.vallalor.android.mts.client.util.UploadLogHandler;

public class Activity_CrashResponse extends SimpleActivity {

	
	View btn1;
	View btn2;
	CrashMessagePresenter presenter;
	
	/**
	 * Both buttons share this listener, which tells them apart by reference against the views
	 * bound in onCreate.
	 */
	private  View.OnClickListener onViewClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v == btn1) {
				Activity_CrashResponse.this.finish();
			} else if (v == btn2) {
				getDialogManager().showYesNoDialog("提示", "确定提交错误日志?", secondlistener, null);
			}
		}
	};
	   
    private DialogInterface.OnClickListener firstlistener = new DialogInterface.OnClickListener()
    {
        
        @Override
        public void onClick(DialogInterface dialog,
                int which)
        {
            startToTelephoneCall();
            
            Activity_CrashResponse.this.finish();
        }
        
    };
	
	
    private DialogInterface.OnClickListener secondlistener = new DialogInterface.OnClickListener()
    {
        
          
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
        	// The upload starts 1000 ms after confirmation, posted through baseHandler rather than
        	// run inside the dialog callback.
        	baseHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					UploadLogHandler uploadHandler = new UploadLogHandler(Activity_CrashResponse.this, uploadListenr);
			    	uploadHandler.uploadReport();	
				}
			}, 1000);
            	    
           
        }
    };
    private DialogInterface.OnClickListener thirdListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			Activity_CrashResponse.this.finish();
		}
	};
    /**
     * Either upload outcome ends the activity, so the screen always closes once the report attempt
     * returns.
     */
    private UploadLogHandler.OnUploadListener uploadListenr = new UploadLogHandler.OnUploadListener() {
		
		@Override
		public void unsuccess() {
			Activity_CrashResponse.this.finish();
		}
		
		@Override
		public void success() {
			Activity_CrashResponse.this.finish();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		disableActionBar();
		setContentView(R.layout.activity_crash);
		
		// These fields must be assigned before any click arrives, because the listener compares
		// the clicked view against them.
		btn1 = findViewById(R.id.btn1);
		btn2 = findViewById(R.id.btn2);
		
		btn1.setOnClickListener(onViewClickListener);
		btn2.setOnClickListener(onViewClickListener);
		
	}
}
