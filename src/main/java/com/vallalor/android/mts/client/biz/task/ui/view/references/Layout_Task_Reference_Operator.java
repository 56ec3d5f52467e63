/*
 * A contact row that shows an operator's name. Tapping the phone icon asks for confirmation
 * through the hosting activity's dialog manager, then calls that activity's startToTelephoneCall
 * with the stored number. init supplies the name and number after inflation.
 */
package com.vallalor.android.mts.client.biz.task.ui.view.references;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.views.utils.ViewUtils;

public class Layout_Task_Reference_Operator extends FrameLayout{
	TextView txv_name;
	ImageView img_telephone;
	View view;
	SimpleActivity activity;
	String mdn;
	
	public Layout_Task_Reference_Operator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The hosting context must be a SimpleActivity or this cast throws; both the dialog and
		// the call go through it.
		activity = (SimpleActivity)context;
		view = LayoutInflater.from(context).inflate(
				R.layout.layout_task_reference_operator, this);

		txv_name = (TextView) findViewById(R.id.txv_name);
		img_telephone = (ImageView) findViewById(R.id.img_telephone);
		ViewUtils.clicks(img_telephone, onTelephoneClickListener);

	}

	private OnClickListener onTelephoneClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Until init sets a non-empty number, taps do nothing.
			if(!TextUtils.isEmpty(mdn)) {
                activity.getDialogManager().showFullDialog("提示",
                        "给TA拨打电话?", "拨打", "取消", null,
                        new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Reads the mdn field when the positive button is pressed, so the
								// number from the latest init is used.
								call(mdn);
							}
						}, null,null);
            }
		}
	};
	
	void call(String mdn){
		activity.startToTelephoneCall(mdn);
	}

	/**
	 * Call after inflation; calling again replaces the name and number.
	 */
	public void init(String name, String mdn) {
		txv_name.setText(name);
		this.mdn = mdn;
	}
	
}
