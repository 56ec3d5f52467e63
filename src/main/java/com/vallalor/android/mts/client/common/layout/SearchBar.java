/*
 * Search field inflated from layout_searchbar that passes the typed text to a SearchListener when
 * the keyboard's editor action fires. Empty text only shows a toast, and the action counts as
 * handled only when a listener has received the text.
 */
package com.vallalor.android.mts.client.common.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallalor.android.mts.client.R;
import com.vallalor.views.utils.UIUtils;

public class SearchBar extends FrameLayout {
	EditText edt;
	SearchListener listener;
	
	public SearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_searchbar, this);
		
		edt = (EditText)findViewById(R.id.edt);
		edt.setOnEditorActionListener(onEditorActionListener);
		UIUtils.setEditTextCursorColor(edt,UIUtils.getColor(context, R.color.mts_blue));

	}
	private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean flag = false;
			String str = edt.getText().toString();
			// Only empty text is refused; text made only of spaces is passed to the listener as it
			// is.
			if(TextUtils.isEmpty(str)){
				Toast.makeText(getContext(), "请输入搜索内容", Toast.LENGTH_LONG).show();
			}else{
				if(listener != null){
					listener.search(str);
					flag = true;
				}
			}
			// Returning false leaves the action to the default editor handling.
			return flag;
		}
	};
	
	/**
	 * Passing null turns searching off; editor actions then return false.
	 */
	public void setSearchListener(SearchListener listener){
		this.listener = listener;
	}
	
	/**
	 * Clears the field without calling the listener.
	 */
	public void reset(){
		edt.setText("");
	}
	
	public String getText(){
		return edt.getText().toString();
	}
	
	public interface SearchListener{
		void search(String str);
	}
}
