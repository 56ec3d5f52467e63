/*
 * Date-and-time field of a workflow form, accurate to the minute: it shows the item name and, when
 * editable, opens a date-time picker whose choice is kept as epoch milliseconds in `time`. The
 * view fields are assigned in getView and used by every later method. setData loads a stored value
 * for display, and getResult returns it in a TemplateFormItemContent, where zero means no value
 * and becomes null content.
 */
package com.vallalor.android.mts.client.biz.workflow.ui.items;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.workflow.model.bean.apvdetail.TemplateFormItemContent;
import com.vallalor.android.mts.client.biz.workflow.model.bean.apvdetail.TemplateItemResult;
import com.vallalor.android.mts.client.biz.workflow.model.bean.template.TemplateFormItem;
import com.vallalor.android.mts.client.biz.workflow.ui.items.base.Layout_WorkFlow_ItemBase;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.dialog.time.Dialog_DateTimePicker;
import com.vallalor.utils.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class Layout_WorkFlowItem_DateTime extends Layout_WorkFlow_ItemBase {

	/**
	 * The display shows the date plus hours and minutes; seconds in `time` are not shown.
	 */
	private static final String dateformat = "yyyy-MM-dd HH:mm";
	private View view;
	private TextView tvt_name, edt_content;
	/**
	 * Epoch milliseconds of the chosen moment; 0 means unset and drives the empty handling in
	 * getResult and setData(long).
	 */
	private long time;
	private TextView tv_edit;
	private RelativeLayout rl_double;

	private ImageView image;

	public Layout_WorkFlowItem_DateTime(SimpleActivity activity,
			TemplateFormItem templateFormItem, boolean editable) {
		super(activity, templateFormItem, editable);
	}

	@Override
	protected View getView() {
		view = View.inflate(getContext(), R.layout.layout_workflow_item_datetime, null);
		tvt_name = (TextView) view.findViewById(R.id.txv_name);
		edt_content = (TextView) view.findViewById(R.id.edt_content);
		tv_edit = (TextView) view.findViewById(R.id.tv_edit);
		rl_double = (RelativeLayout)view.findViewById(R.id.rl_item_datetime);
		image = (ImageView) view.findViewById(R.id.image);
		return view;
	}

	@Override
	public void onViewCreated() {
		
		tvt_name.setText(templateFormItem.getName());
		initEditable(editable);
		initRequired(isRequired);
	}

	@Override
	public void setData(TemplateFormItemContent formItemContent) {
		// Zero or missing stored content leaves `time` unchanged; it is then shown through the
		// overload below.
		if(formItemContent!=null && formItemContent.getContent()!=null && formItemContent.getContent().getDateValue()!=0)
		{
			
		try {
			time = formItemContent.getContent().getDateValue();
		} catch (Exception e) {
		
		}
		}
		setData(time);
		
	}

	@Override
	public TemplateFormItemContent getResult() {
		 TemplateFormItemContent result= new TemplateFormItemContent();
		TemplateItemResult dataTimeResult = new TemplateItemResult();
		dataTimeResult.setDateValue(time);
		result.setItemId(templateFormItem.getTemplateFormItemId());
		result.setItemType(templateFormItem.getType());
		// An unset value yields null content instead of a zero timestamp.
		if(time!=0){
			result.setContent(dataTimeResult);
		}
		else
		{
			result.setContent(null);
		}
		return result;
	}

	@Override
	public boolean isValidate() {
		// Relies on the shown text, which setData(long) empties when `time` is 0.
		return !isRequired || !TextUtils.isEmpty(edt_content.getText());
	}

	@Override
	protected void initEditable(boolean editable) {
		// Only editable items get the click handler that opens the picker.
		if (editable) {
			rl_double.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					pickTime();
				}
			});
		} else {
			// Read-only: the value is always visible and the prompt and arrow image are hidden.
			edt_content.setVisibility(View.VISIBLE);
			tv_edit.setVisibility(View.GONE);
	
			image.setVisibility(View.INVISIBLE);
		}
		tvt_name.setMaxEms(editable ? 5 : 10);
		tvt_name.setMaxLines(editable ? 2 : 1);
	}

	@Override
	protected void initRequired(boolean required) {
		 // Reads the isRequired field rather than the parameter; both come from the same source
		 // when called from onViewCreated.
		 if (isRequired) {
			 tv_edit.setText("请选择(必填)");
		 } else {
			 tv_edit.setText("请选择");
		 }
		
	}

	/**
	 * Zero hides and clears the text; non-zero shows the formatted value and hides the prompt
	 * without removing its space.
	 */
	private void setData(long time) {
		this.time = time;
		if(time==0)
		{
			edt_content.setVisibility(View.GONE);
			edt_content.setText("");
		}
		else
		{
			edt_content.setVisibility(View.VISIBLE);
			edt_content.setText(getStringByTime(this.time));
			tv_edit.setVisibility(View.INVISIBLE);
		}
		
	}

	private String getStringByTime(long time) {

			return  DateUtil.Date2String(new Date(time),dateformat);
	
	}

	/**
	 * Built on the first pickTime call and reused afterwards, so later opens keep the dialog's own
	 * state rather than re-reading `time`.
	 */
	Dialog_DateTimePicker dialog;

	private void pickTime() {

		// Seeds year through minute from the stored value, or from the current moment when `time`
		// is 0.
		Calendar c = Calendar.getInstance();
		if (time != 0) {
			c.setTimeInMillis(time);
		}
		int curYear = c.get(Calendar.YEAR);
		int curMonth = c.get(Calendar.MONTH);
		int curDay = c.get(Calendar.DAY_OF_MONTH);
		int curHour = c.get(Calendar.HOUR_OF_DAY);
		int curMinute = c.get(Calendar.MINUTE);
		if (dialog == null) {
			dialog = new Dialog_DateTimePicker(activity, curYear, curMonth,
					curDay, curHour, curMinute, listener);
		}
		dialog.show();
	}

	private Dialog_DateTimePicker.DateTimePickerListener listener = new Dialog_DateTimePicker.DateTimePickerListener() {


		@Override
		public void select(Dialog dialog, int year, int mouth, int day,
				int hour, int min) {

			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// Only year to minute are overwritten, so seconds and milliseconds come from "now".
			// Example: picking 14:05 while the clock reads :37.250 stores 14:05:37.250.
			Calendar c = Calendar.getInstance();
			c.set(Calendar.YEAR, year);
			c.set(Calendar.MONTH, mouth);
			c.set(Calendar.DAY_OF_MONTH, day);
			c.set(Calendar.HOUR_OF_DAY, hour);
			c.set(Calendar.MINUTE, min);
			time = c.getTimeInMillis();
			setData(time);
		}

	};
}
