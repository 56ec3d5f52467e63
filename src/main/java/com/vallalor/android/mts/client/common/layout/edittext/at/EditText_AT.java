/*
 * Keeps every "@name " token in the editor coloured. A text watcher rebuilds the whole text as a
 * SpannableString with blue spans whenever a space is typed or deleted, and addTextAtThisPosition
 * triggers the same rebuild. The watcher and the rebuild share the isRebuild flag, so the editor's
 * own setText and inserts are not taken as user edits.
 */
package com.vallalor.android.mts.client.common.layout.edittext.at;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.layout.edittext.EditText_Limit;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/****
 * 
 * 一个含@的edittext
 *
 */


public class EditText_AT extends EditText_Limit {

	Pattern p = Pattern.compile("(@([^\\s]*)\\s)");

	public EditText_AT(Context context, AttributeSet attrs) {
		super(context, attrs);
		edit.addTextChangedListener(watcher);
		 
	}

	boolean isRebuild;
	String prev;

	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (!isRebuild) {
				Log.e("onTextChanged", s.toString() + ":" + start + ":"
						+ before + ":" + count);
				// before > 0 means characters were removed, and prev holds the first removed
				// character. Deleting a space that ended a token therefore rebuilds the text and
				// drops that token's colour.
				if (before > 0 && prev.equals(" ")) {
					buildAtText();
				}else if(count>0){
					// Looks at the last inserted character: typing " " after "@tom" makes
					// start+count-1 point at that space.
					if(s.subSequence(start+count-1, start+count).toString().equals(" ")){
						buildAtText();
						
					}
					
				}

			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			if (!isRebuild) {
				if (count > 0) {
					prev = String.valueOf(s.charAt(start));
					Log.e("prev", prev);

				} else {
					prev = "";
				}

			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	// 创建带色彩的@xxx
	public void buildAtText() {
		isRebuild = true;
		// setText resets the cursor, so its position is saved here and restored after the text is
		// replaced.
		int selection = edit.getSelectionStart();
		String text = getText();
		// A token is "@", then a run of characters that are not whitespace, '^' or '@', then one
		// whitespace character; "hi @tom x" matches "@tom " from 3 to 8.
		Pattern p = Pattern.compile("(@{1}([^\\s^@]*)\\s)");// 贪婪匹配
														 
		Matcher m = p.matcher(text);

		SpannableString msg = new SpannableString(text);
		while (m.find()) {
			int start = m.start();
			int end = m.end();
			msg.setSpan(new ForegroundColorSpan(getResources().getColor(
					R.color.mts_blue)), start, end,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// This fires the watcher again, which ignores it because isRebuild is still true.
		edit.setText(msg);
		edit.setSelection(selection);
		isRebuild = false;
	}
	/**
	 * 在当前光标的地方插入文本
	 * @param str
	 */
	public void addTextAtThisPosition(String str) {
		int selection = edit.getSelectionStart();
		// Suppressing the watcher here means the insert itself causes no rebuild; exactly one
		// rebuild follows after it.
		isRebuild = true;
		edit.getText().insert(selection, str);
		isRebuild = false;
		buildAtText();
	}
}
