/*
 * Shows a Layout_Amplitude in a dialog and animates it from an Observable. On show, the dialog
 * registers an observer whose notifications carry a volume, which is parsed as an integer and
 * passed to setAmp. Tapping the layout dismisses the dialog and calls the cancel listener, as a
 * back-press cancel would.
 */
package com.vallalor.android.mts.client.common.layout.edittext.speech;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.vallalor.android.mts.client.R;

import java.util.Observable;
import java.util.Observer;

public class Dialog_Amplitude  extends Dialog{

	Layout_Amplitude layout_amplitude;
	Context context;
	DialogInterface.OnCancelListener onCancelListener;
	Observable observable;
	public Dialog_Amplitude(Context context, DialogInterface.OnCancelListener listener,Observable observable) {
		super(context, R.style.dialog_amplitude);
		this.context = context;
		layout_amplitude = new Layout_Amplitude(context);
		setContentView(layout_amplitude);
		onCancelListener = listener;
		setOnCancelListener(onCancelListener);
		layout_amplitude.setOnClickListener(onFinishClickListener);
		this.observable = observable;
	}
	private View.OnClickListener onFinishClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(isShowing()){
				dismiss();
			}
			// Passes null as the dialog, so the listener must not rely on its argument.
			onCancelListener.onCancel(null);
		}

	};
	
	@Override
	public void show() {
		if(observable!=null){
			observable.addObserver(observer);
		}
		super.show();
		// The width is set after super.show, stretching the window to the full screen width. The
		// context must be an Activity for the cast in GetWidthOfClient.
		WindowManager.LayoutParams lp = getWindow().getAttributes();  
        lp.width = GetWidthOfClient((Activity)context);  
        getWindow().setAttributes(lp); 
	}
	
	Observer observer = new Observer() {
		
		@Override
		public void update(Observable observable, Object data) {
			Log.e("Dialog_Amplitude", data.toString());
			// The string form of data must be an integer, or valueOf throws NumberFormatException.
			int volume = Integer.valueOf(data.toString());
			layout_amplitude.setAmp(volume);
		}
	};
	
	public int GetWidthOfClient(Activity context)
    {
          DisplayMetrics dm = new DisplayMetrics();
          //取得窗口属性
          context.getWindowManager().getDefaultDisplay().getMetrics(dm);
          //窗口的宽度
          int screenWidth = dm.widthPixels;
         
          return screenWidth;
    }
	
}
