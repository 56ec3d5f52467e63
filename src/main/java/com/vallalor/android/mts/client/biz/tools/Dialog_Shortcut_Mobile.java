/*
 * Collects a name and a phone number and hands them to an OnCreateShortCutListener as a Shortcut
 * of kind 3. getMidView creates the two text fields, and the Add handler reads them. getMidView
 * must therefore have run before Add is pressed.
 */
package com.vallalor.android.mts.client.biz.tools;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.tools.entity.Shortcut;
import com.vallalor.android.mts.client.common.dialog.Dialog_Otherbase;

/**
 * 添加快速拨号：弹框录入名称和电话号码。
 */
public class Dialog_Shortcut_Mobile extends Dialog_Otherbase {
	OnCreateShortCutListener listener;
	
	private android.content.DialogInterface.OnClickListener onAddClickListener=new android.content.DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The fields are checked in order, name first, and only the first empty one is
			// reported. On that failure the handler returns before the listener is called.
			if(TextUtils.isEmpty(edt_name.getText().toString())){
				Toast.makeText(context, "名称不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if(TextUtils.isEmpty(edt_mobile.getText().toString())){
				Toast.makeText(context, "电话号码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// With no listener, a valid input is silently dropped.
			if(listener!=null){
				
				// Kind 3 marks a phone shortcut here, while the web-address dialog uses 2. The raw
				// number text is stored unchanged.
				Shortcut sc=new Shortcut(3,edt_name.getText().toString(),edt_mobile.getText().toString());
				listener.create(sc);
			}
			
		}
	};
	public Dialog_Shortcut_Mobile(Context paramContext,OnCreateShortCutListener _listener) {
		super(paramContext, "输入");
		listener=_listener;
		// Add uses the second button slot and cancel uses the first, which has no listener.
		setButton2("添加", onAddClickListener);
		setButton("取消",null);
	}

	@Override
	public int getWhich() {
		return 0;
	}

	/**
	 * These fields are assigned only in getMidView and are read by onAddClickListener.
	 */
	EditText edt_name,edt_mobile;
	@Override
	public View getMidView() {
		View view=getLayoutInflater().inflate(R.layout.dialog_shortcut_mobile, null);
		edt_name=(EditText)view.findViewById(R.id.edt_name);
		edt_mobile=(EditText)view.findViewById(R.id.edt_mobile);
		return view;
	}

	
	
}
