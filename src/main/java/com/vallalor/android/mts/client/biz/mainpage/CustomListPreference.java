/*
 * Shows a list preference through the app's single-select dialog, keeping the chosen value in P.
 * The two-argument constructor pairs each entry label with its entry value, reads the stored
 * string under the preference key, and uses a match to set the summary and the preselected value.
 * Picking an item in the dialog updates the summary, the preselected value and the stored string.
 */
package com.vallalor.android.mts.client.biz.mainpage;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;

import com.vallalor.android.mts.client.common.dialog.Dialog_SingleSelect;
import com.vallalor.android.mts.client.common.dialog.KeyValuePair;
import com.vallalor.android.mts.client.global.P;

import java.util.ArrayList;
import java.util.List;

public class CustomListPreference extends ListPreference {

	Dialog_SingleSelect<String> mDialog;
	List<KeyValuePair<String>> datasource = new ArrayList<KeyValuePair<String>>();
	String defaultValue;
	private CharSequence[]  entries;

	private CharSequence[]  entriesValue;
	
	P setting;
	
	/**
	 * This constructor skips all setup, so setting, entries and defaultValue stay null and
	 * datasource stays empty.
	 */
	public CustomListPreference(Context context) {
		super(context);
	}

	public CustomListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setting = P.getInstance(getContext());
		entries = getEntries();
		entriesValue = getEntryValues();
		// Assumes there are at least as many entry values as entries; each pair holds the label as
		// key and the entry value as value, in entries order.
		for(int i = 0 ; i < entries.length; i++) {
			datasource.add(new KeyValuePair<String>( entries[i].toString(), entriesValue[i].toString()));
		}
		String preferenceValue = setting.getStringValue(getKey(), "");
		if(!preferenceValue.equals("")) {
			for(int i = 0; i < entriesValue.length; i++) {
				// Matches by suffix and keeps the first hit. For example, a stored "12" checked
				// against values "2" then "12" selects index 0, because "12" ends with "2".
				if(preferenceValue.endsWith(entriesValue[i].toString())) {
					setSummary(entries[i]);  //选项总是显示中文，而不是值
					defaultValue = entriesValue[i].toString();
					break;
				}
			}
		}
	}

	@Override
	protected void onBindView(View view) {	
		super.onBindView(view);
		view.setClickable(true);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog = new Dialog_SingleSelect<String>(getContext(), (String)getTitle(), datasource, defaultValue, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which indexes entries and datasource alike, since the constructor filled
						// both in the same order.
						setSummary(entries[which].toString());
						defaultValue = datasource.get(which).getValue();
						setting.setStringValue(getKey(), defaultValue);
					}
				});
				mDialog.show();
			}
		});
	}
}
