/*
 * Collects a name and a web address and hands them to an OnCreateShortCutListener as a Shortcut of
 * kind 2. getMidView creates the text fields, and the Add handler validates them, adds a scheme if
 * one is missing, then calls the listener.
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
 * 添加网址：弹框录入名称和网址。
 */
public class Dialog_Shortcut_Url extends Dialog_Otherbase {
	OnCreateShortCutListener listener;
	private android.content.DialogInterface.OnClickListener onAddClickListener=new android.content.DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			
			// An empty name is reported before an empty address. Either failure returns without
			// calling the listener.
			if(TextUtils.isEmpty(edt_name.getText().toString())){
				Toast.makeText(context, "名称不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if(TextUtils.isEmpty(edt_url.getText().toString())){
				Toast.makeText(context, "网址不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if(listener!=null){
				
				String url=edt_url.getText().toString();
				if(!url.startsWith("http://")&&
						!url.startsWith("https://")
						&&
						!url.startsWith("ftp://")){
					url="http://"+url;
				}
				
				// Kind 2 marks a web-address shortcut, matching the value the phone dialog sets
				// apart with 3.
				Shortcut sc=new Shortcut(2,edt_name.getText().toString(),url);
				listener.create(sc);
			}
			
		}
	};
	public Dialog_Shortcut_Url(Context paramContext,OnCreateShortCutListener _listener) {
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
	 * These fields are set only in getMidView, so the Add handler depends on that view having been
	 * built.
	 */
	EditText edt_name,edt_url;
	@Override
	public View getMidView() {
		View view=getLayoutInflater().inflate(R.layout.dialog_shortcut_url, null);
		edt_name=(EditText)view.findViewById(R.id.edt_name);
		edt_url=(EditText)view.findViewById(R.id.edt_url);
		return view;
	}

	
	
}
