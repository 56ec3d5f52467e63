/*
 * Shows the quality value from P as a preference whose row opens a seek-bar dialog. The value is
 * read once when the object is built, and it is shown as the summary only if P already holds the
 * preference key. Confirming the dialog reads the bar, writes the value back through setQuality
 * and refreshes the summary.
 */
package com.vallalor.android.mts.client.biz.mainpage;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import com.vallalor.android.mts.client.common.dialog.Dialog_Seekbar;
import com.vallalor.android.mts.client.global.P;

public class CustomSeekbarPreference extends Preference {

	Dialog_Seekbar mDiaglogSeekbar;
	/**
	 * Field initializers run after the superclass constructor, so getContext() is already set
	 * here, and curSeekBar below needs this field first.
	 */
	P setting = P.getInstance(getContext());
	private int curSeekBar  = setting.getQuality();

	public CustomSeekbarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(setting.isExistkey(getKey())) {
			setSummary(String.valueOf(curSeekBar));
		}
	}
	
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		view.setClickable(true);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDiaglogSeekbar = new Dialog_Seekbar(getContext(), getTitle().toString(), curSeekBar, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The bar's value is read only when the button fires, so moving the bar
						// without confirming changes nothing.
						curSeekBar = mDiaglogSeekbar.getSeekBarValue();
						setting.setQuality(curSeekBar);
						setSummary(String.valueOf(curSeekBar));
					}
				});
				mDiaglogSeekbar.show();
			}
		});
	}
}
