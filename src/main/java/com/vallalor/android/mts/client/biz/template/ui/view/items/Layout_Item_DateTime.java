/*
 * Form item that holds one date and time, to the minute, as epoch milliseconds in time, where 0
 * means no value. Stored content is parsed by setData(ItemContent) and shown as yyyy-MM-dd HH:mm.
 * Tapping an editable row opens a date-time picker, and its selection is written back through
 * setData(long). getResult returns time as a decimal string, or null when it is 0.
 */
package com.vallalor.android.mts.client.biz.template.ui.view.items;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemContent;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TemplateItem;
import com.vallalor.android.mts.client.biz.template.ui.view.items.base.Layout_Item_Base;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.dialog.time.Dialog_DateTimePicker;
import com.vallalor.utils.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class Layout_Item_DateTime extends Layout_Item_Base {

	private static final String dateformat = "yyyy-MM-dd HH:mm";
	private TextView txv_name;
	private TextView txv_content;
	/**
	 * Epoch milliseconds; 0 means unset, hides the content text and makes getResult return null.
	 */
	private long time;
	private View view;
	private View img_required;
	private View img_arror_in_list;
	
	Dialog_DateTimePicker dialog;


	public Layout_Item_DateTime(SimpleActivity activity, TemplateItem templateItem, boolean editable) {
		super(activity, templateItem, editable);
	}

	@Override
	protected View getView() {
		view = View.inflate(this.getContext(), R.layout.layout_template_item_time, null);
		txv_name = (TextView) view.findViewById(R.id.txv_name);
		txv_content = (TextView) view.findViewById(R.id.txv_content);
		img_required = view.findViewById(R.id.img_required);
		img_arror_in_list = view.findViewById(R.id.img_arror_in_list);
		return view;
	}

	@Override
	public void onViewCreated() {
		txv_name.setText(templateItem.getName());
		// Sets the required marker directly; initRequired below applies the same visibility again.
		if (isRequired) {
			img_required.setVisibility(View.VISIBLE);
		} else {
			img_required.setVisibility(View.INVISIBLE);
		}
		initEditable(editable);
		initRequired(isRequired);

	}

	@Override
	public void setData(ItemContent itemContent) {
		if (itemContent != null) {
			if (!TextUtils.isEmpty(itemContent.getContent())) {
				try {
					// Content that does not parse is ignored and time keeps its previous value,
					// which is then shown again; e.g. content "abc" leaves the earlier value on
					// screen.
					time = Long.valueOf(itemContent.getContent());
				} catch (Exception e) {
				}
			}
		}

		setData(time);
	}

	@Override
	public ItemContent getResult() {
		ItemContent itemContent = null;
		if (time != 0) {
			itemContent = new ItemContent();
			itemContent.setColumnId(templateItem.getId());
			itemContent.setContent(String.valueOf(time));
			itemContent.setType(templateItem.getType());
		}
		return itemContent;
	}

	@Override
	public boolean isValidate() {
		// Invalid only when the item is required and the text is empty, which happens exactly when
		// time is 0.
		return !isRequired || !TextUtils.isEmpty(txv_content.getText());
	}


	@Override
	protected void initEditable(boolean editable) {
		if (editable) {
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pickTime();
				}
			});
		}

		// Shows the arrow only on editable rows, which are also the only rows with a click
		// listener.
		img_arror_in_list.setVisibility(editable ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	protected void initRequired(boolean isRequired) {
		if (isRequired) {
			img_required.setVisibility(View.VISIBLE);
		} else {
			img_required.setVisibility(View.INVISIBLE);
		}

	}

	private void setData(long time) {
		this.time = time;
		if (time == 0) {
			txv_content.setVisibility(View.GONE);
			txv_content.setText("");
		} else {
			txv_content.setVisibility(View.VISIBLE);
			txv_content.setText(getStringByTime(this.time));
		}
	}

	private String getStringByTime(long time) {
		return DateUtil.Date2String(new Date(time), dateformat);
	}

	private void pickTime() {
		Calendar c = Calendar.getInstance();
		// Starts the picker at the stored moment, or at the current time when no value is set.
		if (time != 0) {
			c.setTimeInMillis(time);
		}
		int curYear = c.get(Calendar.YEAR);
		int curMonth = c.get(Calendar.MONTH);
		int curDay = c.get(Calendar.DAY_OF_MONTH);
		int curHour = c.get(Calendar.HOUR_OF_DAY);
		int curMinute = c.get(Calendar.MINUTE);

		// The dialog is built once with the values from the first call, and later calls reuse it
		// without passing the current value again.
		if(dialog == null){
			 dialog = new Dialog_DateTimePicker(activity,curYear, curMonth, curDay, curHour, curMinute,listener);
		}
		
		
		dialog.show();
	}
	
	private Dialog_DateTimePicker.DateTimePickerListener listener = new Dialog_DateTimePicker.DateTimePickerListener() {
		
		@Override
		public void select(Dialog dialog, int year, int mouth, int day, int hour, int min) {
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			
			// Seconds and milliseconds are not set and come from the moment of selection, so two
			// choices of the same minute can store different values even though both show the same
			// text. mouth uses 0-based Calendar.MONTH numbering.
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
