/*
 * Date-range field of a workflow form: two Layout_Common_Date pickers for start and end, plus a
 * duration shown in days. When editable, each picker reports back through onDataTimeChange, which
 * stores startTime or endTime and refreshes the duration text. getResult recomputes the day count
 * from those two fields and aligns the bounds to day edges in a DateRangeResult. setData fills the
 * pickers and the duration from a stored DateRangeResult.
 */
package com.vallalor.android.mts.client.biz.workflow.ui.items;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.workflow.model.bean.apvdetail.DateRangeResult;
import com.vallalor.android.mts.client.biz.workflow.model.bean.apvdetail.TemplateFormItemContent;
import com.vallalor.android.mts.client.biz.workflow.model.bean.apvdetail.TemplateFormItemContentExtra;
import com.vallalor.android.mts.client.biz.workflow.model.bean.template.TemplateFormItem;
import com.vallalor.android.mts.client.biz.workflow.ui.items.base.Layout_WorkFlow_ItemBase;
import com.vallalor.android.mts.client.biz.workflow.ui.layout.Layout_Common_Date;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;

public class Layout_WorkFlowItem_DateSection extends Layout_WorkFlow_ItemBase
		implements Layout_Common_Date.OnSelectDateTimeListener {

	private View view;
	private Layout_Common_Date tv_start_time,tv_end_time;

	private TextView txvTimeName,tvt_time_duration;
	private View diver_date;
	/**
	 * startTime and endTime are epoch milliseconds from the pickers, with 0 meaning unset; `time`
	 * is the duration in days.
	 */
	long startTime,endTime,time;
	/**
	 * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
	 */
	long oneTime = 24*3600*1000;
	public Layout_WorkFlowItem_DateSection(SimpleActivity activity,
			TemplateFormItem templateFormItem, boolean editable) {
		super(activity, templateFormItem, editable);
	}

	@Override
	protected View getView() {

		view = View.inflate(getContext(),
				R.layout.layout_workflow_item_datesection, null);
		tv_start_time = (Layout_Common_Date) view
				.findViewById(R.id.tv_start_time);
		tv_end_time = (Layout_Common_Date) view.findViewById(R.id.tv_end_time);
		
		
		txvTimeName = (TextView) view.findViewById(R.id.txv_name_length);
		tvt_time_duration = (TextView) view.findViewById(R.id.tvt_time_duration);
		diver_date = view.findViewById(R.id.diver_date);
		setDiverLineHeight();
		return view;
	}
	
	private void setDiverLineHeight()
	{
		// Forces the divider to full width and a height of 2 pixels, because layout params are in
		// pixels.
		ViewGroup.LayoutParams param =  diver_date.getLayoutParams();
		param.width = ViewGroup.LayoutParams.MATCH_PARENT;
		param.height = 2;
		diver_date.setLayoutParams(param);
	}

	@Override
	public void onViewCreated() {
		
		
		tv_start_time.setTitle(templateFormItem.getName());
		tv_end_time.setTitle(templateFormItem.getSpecialProperty().getName2());
		txvTimeName.setText("时长");
		tv_start_time.isRequired(isRequired);
		tv_start_time.isDataEnabled(editable);
		tv_end_time.isRequired(isRequired);
		tv_end_time.isDataEnabled(editable);
		initEditable(editable);
		setDateTimeListener();
	}

	/**
	 * Listeners are attached only when editable. The start/end flags tell each picker which side
	 * it reports in onDataTimeChange.
	 */
	private void setDateTimeListener() 
	{
		if(editable)
		{
			tv_start_time.setStartTime(true);
			tv_end_time.setStartTime(false);
			tv_start_time.setOnSelectDateTimeListener(this);
			tv_end_time.setOnSelectDateTimeListener(this);
		}
		
		
	}

	@Override
	public void setData(TemplateFormItemContent formItemContent) 
	{
		if(formItemContent.getExtra()!=null && formItemContent.getExtra().getDateRangeResult()!=null)
		{
			// The stored length is shown as a bare number, while onDataTimeChange writes it with a
			// day suffix.
			time = formItemContent.getExtra().getDateRangeResult().getTimeLength();
			tvt_time_duration.setVisibility(View.VISIBLE);
			tvt_time_duration.setText(String.valueOf(time));

			tv_start_time.setData(formItemContent.getExtra().getDateRangeResult()
					.getStartTime());
			tv_end_time.setData(formItemContent.getExtra().getDateRangeResult()
					.getEndTime());
		}
		
	}
	@Override
	public TemplateFormItemContent getResult() {
		
		// A gap under one day in either direction counts as 1. A positive gap of a day or more
		// gives whole days + 1, e.g. 2.5 days → 3. Any other gap gives 0. If either bound is
		// unset, `time` keeps its last value.
		if(startTime!=0 && endTime!=0)
		{
			if(Math.abs(endTime-startTime)<oneTime)
				time=1;
			else if(Math.abs(endTime-startTime)>=oneTime && endTime-startTime>0)
			{
				time= (endTime-startTime)/oneTime + 1 ;
			}
			else
			{
				time= 0;
			}	
		}
        DateRangeResult dateRangeResult = new DateRangeResult();
        dateRangeResult.setTimeLength((int)time);
		// start aligned to its day boundary, end to one millisecond before the next day's boundary shifted by 8 hours
		int startDay= (int)((startTime)/oneTime);
		long n_startTime = ((long)startDay*oneTime); 
        int endDay= (int)((endTime)/oneTime);
        long n_endTime = ((long)(endDay+1)*oneTime-8*3600*1000-1);
        dateRangeResult.setStartTime(n_startTime);
        dateRangeResult.setEndTime(n_endTime);
       
        TemplateFormItemContent result = new TemplateFormItemContent();
        result.setItemId(templateFormItem.getTemplateFormItemId());
        TemplateFormItemContentExtra expendResult = new TemplateFormItemContentExtra();
        expendResult.setDateRangeResult(dateRangeResult);
		result.setItemType(templateFormItem.getType());
		
        // The range is attached only when both bounds are set and the duration is non-zero;
        // otherwise the extra is null.
        if(startTime!=0 && endTime!=0 && time!=0){
			result.setExtra(expendResult);
		}else{
			result.setExtra(null);
		}
		return result;
	}

	@Override
	public boolean isValidate() {
		// Validation reads the duration text, which is cleared when an end before the start is
		// rejected.
		return !isRequired || !TextUtils.isEmpty(tvt_time_duration.getText());
	}

	@Override
	protected void initEditable(boolean editable) {
		// Only the duration text is enabled or disabled here; the pickers got their enabled and
		// required states in onViewCreated.
		tvt_time_duration.setEnabled(editable);
	}

	/**
	 * Nothing to do here; the required flag is passed to both pickers in onViewCreated.
	 */
	@Override
	protected void initRequired(boolean required) {
	}

	@Override
	public void onDataTimeChange(boolean isStart, long time) 
	{
		
		// Records which bound changed; the duration is refreshed only once both bounds are
		// non-zero.
		if(isStart)
		{
			startTime = time;
		}
		else
		{
			endTime = time;
		}
		if(startTime!=0 && endTime!=0)
		{
			// End before start: shows an error, clears the end picker and the duration. This
			// method does not reset the endTime field itself.
			if(endTime-startTime<0)
			{
				activity.getDialogManager().showErrorAlertDialog("时间选择错误","请重新选择日期区间");
				tv_end_time.setData(0L);
				tvt_time_duration.setText("");
			}
			else if(Math.abs(endTime-startTime)<oneTime && endTime-startTime>0)
				tvt_time_duration.setText("1天");
			else if(Math.abs(endTime-startTime)>=oneTime && endTime-startTime>0)
			{
				// Example: end exactly 2 days after start gives 2 + 1 = "3 天". Equal times match
				// no branch and leave the text unchanged.
				String str_time = (endTime-startTime)/oneTime+1 +" 天";
				tvt_time_duration.setText(str_time);
			}
		}
	}
}
