/*
 * Decimal-number field of a workflow form, built on an EditText limited to digits and a decimal
 * point. A text watcher adds input filters and trims the text to at most two decimals, with no
 * leading dot. When editable, touching the prompt swaps in the editor with the soft keyboard, and
 * leaving it empty swaps the prompt back. setData and getResult convert between the stored double
 * and the text.
 */
package com.vallalor.android.mts.client.biz.workflow.ui.items;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.workflow.model.bean.apvdetail.TemplateFormItemContent;
import com.vallalor.android.mts.client.biz.workflow.model.bean.apvdetail.TemplateItemResult;
import com.vallalor.android.mts.client.biz.workflow.model.bean.template.TemplateFormItem;
import com.vallalor.android.mts.client.biz.workflow.ui.items.base.CashierInputFilter;
import com.vallalor.android.mts.client.biz.workflow.ui.items.base.Layout_WorkFlow_ItemBase;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;

public class Layout_WorkFlowItem_Double extends Layout_WorkFlow_ItemBase {

	private TextView tvt_name;
	private EditText edt_content;
	private TextView tv_edit;

	public Layout_WorkFlowItem_Double(SimpleActivity activity,
			TemplateFormItem templateFormItem, boolean editable) {
		super(activity, templateFormItem, editable);
	}

	@Override
	protected View getView() {
		View v = View.inflate(getContext(), R.layout.layout_workflow_item_double, null);
		tvt_name = (TextView) v.findViewById(R.id.txv_name);
		edt_content = (EditText) v.findViewById(R.id.edt_content);
		tv_edit = (TextView) v.findViewById(R.id.tv_edit);
		// Brings up a numeric keyboard that allows a decimal point.
		edt_content.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		edt_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i2,int i3) {
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i2,int i3) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// The filters are installed on each change, so they only affect edits after the
				// first one. LengthFilter caps the text at 12 characters.
				InputFilter[] filters = {new CashierInputFilter(12) ,

						new InputFilter.LengthFilter(12)};
				edt_content.setFilters(filters);
				String temp = s.toString();
				// keep at most two decimal places and drop a leading dot
				int posDot = temp.indexOf(".");
				if (posDot >= 0) {
					// Example: "3.456" has posDot 1 and 5 − 1 − 1 = 3 decimals, so index 4 is
					// deleted, giving "3.45". Each call deletes one character, and the edit fires
					// the watcher again.
					if (temp.length() - posDot - 1 > 2) {
						s.delete(posDot + 3, posDot + 4);
					}else if(posDot == 0){
						// Example: ".5" becomes "5".
						s.delete(posDot, posDot+1);
					}
				}
				
			}
		});

		if(editable){
			// Shows the editor, focuses it and raises the keyboard. Returning false leaves the
			// touch unconsumed.
			tv_edit.setOnTouchListener(new View.OnTouchListener(){

				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					edt_content.setVisibility(View.VISIBLE);
					tv_edit.setVisibility(View.INVISIBLE);
					edt_content.requestFocus();
					edt_content.setFocusableInTouchMode(true);
					InputMethodManager inputManager =(InputMethodManager)edt_content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);      
					inputManager.showSoftInput(edt_content, 0); 
					
				
					return false;
				}
				
			});
			// On losing focus with empty text, the prompt replaces the editor again.
			edt_content.setOnFocusChangeListener( new View.OnFocusChangeListener() {                 

				@Override
				public void onFocusChange(View view, boolean b) {
					if(!b&&edt_content.getText().toString().equals("")){
						edt_content.setVisibility(View.GONE);
						tv_edit.setVisibility(View.VISIBLE);
					}
				}
			});
		} else {
			// Read-only: the value is shown directly and the prompt is removed from the layout.
			edt_content.setVisibility(View.VISIBLE);
			tv_edit.setVisibility(View.GONE);
		
		}
		return v;
	}

	@Override
	public void onViewCreated() {
		tvt_name.setText(templateFormItem.getName());
		this.initRequired(isRequired);
		initEditable(editable);
	}

	@Override
	public void setData(TemplateFormItemContent formItemContent) {
		if(formItemContent!=null && formItemContent.getContent()!=null)
		{
			edt_content.setVisibility(View.VISIBLE);
			tv_edit.setVisibility(View.INVISIBLE);
			// Uses Double.toString, so 12 shows as "12.0" and values of 10^7 or more use E
			// notation such as "1.0E7".
			edt_content.setText(""+formItemContent.getContent().getDoubleValue());
		}
		
	}
	/**
	 * Controls whether the framework saves and restores the EditText's state. The null check
	 * covers calls made before getView has run.
	 */
	public void setEditTextSaveEnabled(boolean enabled) {
		if (edt_content != null) {
			edt_content.setSaveEnabled(enabled);
		}
	}

	@Override
	public TemplateFormItemContent getResult() {
		String text = edt_content.getText().toString();
		TemplateItemResult numberResult = new TemplateItemResult();
		if(!TextUtils.isEmpty(text)){
			// Text such as "5." parses to 5.0; empty text skips parsing.
			numberResult.setDoubleValue(Double.parseDouble(text));
		}
		
		TemplateFormItemContent result= new TemplateFormItemContent();
		result.setItemId(templateFormItem.getTemplateFormItemId());
		result.setItemType(templateFormItem.getType());
		// Empty input yields null content instead of a zero value.
		if(!"".equals(text)){
			result.setContent(numberResult);
		}else{
			result.setContent(null);
		}
		
		return result;
	}

	@Override
	public boolean isValidate() {
		return !isRequired || !TextUtils.isEmpty(edt_content.getText());
	}

	@Override
	protected void initEditable(boolean editable) {
		// Disabling blocks typing; the prompt's touch handler exists only if the item was editable
		// when getView ran.
		edt_content.setEnabled(editable);

		tvt_name.setMaxEms(editable ? 5 : 10);
		tvt_name.setMaxLines(editable ? 2 : 1);
	}

	
	@Override
	protected void initRequired(boolean required) {
		if (required) {
			tv_edit.setText("请输入(必填)");
		} else {
			tv_edit.setText("请输入");
		}
		
	}
}
