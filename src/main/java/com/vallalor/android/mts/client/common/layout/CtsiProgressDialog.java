/*
 * Progress dialog in the Dialog_Progress style whose layout_progressdialog shows a single message
 * line.
 */
package com.vallalor.android.mts.client.common.layout;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;

public class CtsiProgressDialog extends Dialog {

	TextView txv_message;
	
	public CtsiProgressDialog(Context context) {
		super(context,R.style.Dialog_Progress);
		setContentView(R.layout.layout_progressdialog);
		txv_message = (TextView)findViewById(R.id.txv_message);
	}
	
	public void setMessage(CharSequence msg){
		// txv_message is looked up once in the constructor, so layout_progressdialog must contain
		// that id.
		txv_message.setText(msg);
	}
}
