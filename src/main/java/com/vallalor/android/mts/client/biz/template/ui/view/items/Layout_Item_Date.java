/*
 * Form item that holds one calendar date as epoch milliseconds in time, where 0 means no value.
 * Stored content is parsed by setData(ItemContent) and shown as yyyy-MM-dd. Tapping an editable
 * row opens a date picker, and its selection is written back through setData(long). getResult
 * returns time as a decimal string, or null when it is 0.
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
import com.vallalor.android.mts.client.common.dialog.time.Dialog_DatePicker;
import com.vallalor.utils.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class Layout_Item_Date extends Layout_Item_Base {

	private static final String dateformat = "yyyy-MM-dd";
	private TextView txv_name;
	private TextView txv_content;
	/**
	 * Epoch milliseconds; 0 means unset, hides the content text and makes getResult return null.
	 */
	private long time;
	private View view;
	private View img_required;

	private View img_arror_in_list;
	Dialog_DatePicker dialog;


	public Layout_Item_Date(SimpleActivity activity, TemplateItem templateItem, boolean editable) {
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
		initEditable(editable);
		initRequired(isRequired);
	}

	@Override
	public void setData(ItemContent itemContent) {
		if (itemContent != null) {
			if (!TextUtils.isEmpty(itemContent.getContent())) {
				// Content that does not parse is ignored and time keeps its previous value, which
				// setData(time) then shows again; e.g. content "abc" leaves an earlier date on
				// screen.
				try {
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
					picDate();
				}

			});
		}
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

	private void picDate() {
		Calendar c = Calendar.getInstance();
		// Starts the picker at the stored date, or at today when no date is set.
		if (time != 0) {
			c.setTimeInMillis(time);
		}
		int curYear = c.get(Calendar.YEAR);
		int curMonth = c.get(Calendar.MONTH);
		int curDay = c.get(Calendar.DAY_OF_MONTH);
		// The dialog is built once with the values from the first call, and later calls reuse it
		// without passing the current date again.
		if(dialog == null){
			dialog = new Dialog_DatePicker(activity,curYear, curMonth, curDay, listener);
		}
		
		dialog.show();
	}
	
	private Dialog_DatePicker.DatePickerListener listener = new Dialog_DatePicker.DatePickerListener() {
		
		@Override
		public void select(Dialog dialog, int year, int mouth, int day) {
			// Dismisses the picker if it is still showing, then applies the choice.
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			
			// getInstance starts at the current moment, so the stored value keeps the time of day
			// from when the choice was made. mouth follows the 0-based Calendar.MONTH numbering,
			// matching what picDate read.
			Calendar c = Calendar.getInstance();
			c.set(Calendar.YEAR, year);
			c.set(Calendar.MONTH, mouth);
			c.set(Calendar.DAY_OF_MONTH, day);

			time = c.getTimeInMillis();
			setData(time);
		}
	};
}
