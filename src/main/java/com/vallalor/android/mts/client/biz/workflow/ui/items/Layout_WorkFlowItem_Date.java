/*
 * Single-date field of a workflow form: it shows the item name and, when editable, opens a date
 * picker dialog whose choice is stored as epoch milliseconds in `time`. The view fields are
 * assigned in getView, so onViewCreated, setData and the other methods rely on it having run
 * first. setData loads a stored value and getResult packs `time` back into a
 * TemplateFormItemContent, with zero meaning no date.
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
import com.vallalor.android.mts.client.common.dialog.time.Dialog_DatePicker;
import com.vallalor.utils.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class Layout_WorkFlowItem_Date extends Layout_WorkFlow_ItemBase {

	/**
	 * Only the date part is displayed; any time of day kept in `time` is not shown.
	 */
	private static final String dateformat = "yyyy-MM-dd";
	private View view;
	private TextView txv_name, txv_content;
	/**
	 * Epoch milliseconds of the chosen date; 0 is the "nothing chosen" value checked by getResult,
	 * picDate and setData(long).
	 */
	private long time;
	private TextView tv_edit;
	private RelativeLayout rl_date;

	private ImageView image;

	public Layout_WorkFlowItem_Date(SimpleActivity activity,
			TemplateFormItem templateFormItem, boolean editable) {
		super(activity, templateFormItem, editable);
	}

	@Override
	protected View getView() {
		view = View
				.inflate(getContext(), R.layout.layout_workflow_item_date, null);
		txv_name = (TextView) view.findViewById(R.id.txv_name);
		txv_content = (TextView) view.findViewById(R.id.edt_content);
		tv_edit = (TextView) view.findViewById(R.id.tv_edit);
		rl_date = (RelativeLayout)view.findViewById(R.id.Rl_item_text);
		image = (ImageView) view.findViewById(R.id.image);
		return view;
	}

	@Override
	public void onViewCreated() {
		
		txv_name.setText(templateFormItem.getName());
		initEditable(editable);
		initRequired(isRequired);
	}

	@Override
	public void setData(TemplateFormItemContent formItemContent) {
		// Only a non-zero stored value replaces `time`; with null or zero content the current
		// `time` (0 on a fresh item) is shown again by the call below.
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
		TemplateItemResult dataResult = new TemplateItemResult();
		dataResult.setDateValue(time);
		result.setItemId(templateFormItem.getTemplateFormItemId());
		result.setItemType(templateFormItem.getType());
		// An empty item is returned with null content rather than a zero date value.
		if(time!=0){
			result.setContent(dataResult);
		}
		else
		{
			result.setContent(null);
		}
		return result;
	}

	
	@Override
	public boolean isValidate() {
		// Checks the displayed text, not `time`; setData(0) clears that text, so an unset required
		// item fails.
		return !isRequired || !TextUtils.isEmpty(txv_content.getText());
	}

	@Override
	protected void initRequired(boolean required) {
		if (required) {
			tv_edit.setText("请选择(必填)");
		} else {
			tv_edit.setText("请选择");
		}
		
	}
	
	@Override
	protected void initEditable(boolean editable) {
		if (editable) {
			rl_date.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					picDate();

				}
			});
		} else {
			// Read-only mode: no click listener is set, the value is always shown, and the prompt
			// and arrow image are hidden.
			txv_content.setVisibility(View.VISIBLE);
			tv_edit.setVisibility(View.GONE);
			image.setVisibility(View.INVISIBLE);
		}
	

		// A read-only name gets up to 10 ems on one line; an editable one gets 5 ems over up to
		// two lines, leaving room for the prompt.
		txv_name.setMaxEms(editable ? 5 : 10);
		txv_name.setMaxLines(editable ? 2 : 1);
	}

	/**
	 * Keeps the field and the view in step: zero hides and clears the content, non-zero shows the
	 * formatted date and makes the prompt invisible.
	 */
	private void setData(long time) {
		this.time = time;
		if(time==0)
		{
			txv_content.setVisibility(View.GONE);
			txv_content.setText("");
		}
		else
		{
			txv_content.setVisibility(View.VISIBLE);
			txv_content.setText(getStringByTime(this.time));
			tv_edit.setVisibility(View.INVISIBLE);
		}
		
	}

	private String getStringByTime(long time) {
		return  DateUtil.Date2String(new Date(time),dateformat);
	}

	/**
	 * Created once on first use and then reused, so its starting date comes from `time` as it was
	 * on the first open.
	 */
	Dialog_DatePicker dialog;

	private void picDate() {
		// Seeds the picker with the stored date, or with today when `time` is 0.
		Calendar c = Calendar.getInstance();
		if (time != 0) {
			c.setTimeInMillis(time);
		}
		int curYear = c.get(Calendar.YEAR);
		int curMonth = c.get(Calendar.MONTH);
		int curDay = c.get(Calendar.DAY_OF_MONTH);
		if (dialog == null) {
			dialog = new Dialog_DatePicker(activity, curYear, curMonth, curDay, listener);
		}
		dialog.show();
	}

	/**
	 * Starts from the current moment and overwrites only year, month and day, so the hour, minute,
	 * second and millisecond of "now" stay in `time`. `mouth` is zero-based, as Calendar.MONTH
	 * expects.
	 */
	private Dialog_DatePicker.DatePickerListener listener = new Dialog_DatePicker.DatePickerListener()
	{

		@Override
		public void select(Dialog dialog, int year, int mouth, int day) {
			// Dismisses the dialog only if it is still showing before the value is applied.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			Calendar c = Calendar.getInstance();
			c.set(Calendar.YEAR, year);
			c.set(Calendar.MONTH, mouth);
			c.set(Calendar.DAY_OF_MONTH, day);
			time = c.getTimeInMillis();
			setData(time);
		
		}
	
	};
}
