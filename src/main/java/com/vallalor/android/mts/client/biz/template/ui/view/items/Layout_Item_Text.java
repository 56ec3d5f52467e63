/*
 * Shows a free-text field of a template form: a label, a required marker, an edit box with a
 * length indicator, and a speech-input button. Text enters through setData and leaves through
 * getResult, which returns null for empty text. Speech input runs over RxBus. Tapping the button
 * registers this object and opens the speech screen, and the object unregisters itself when a
 * content or unregister event arrives on the bus.
 */
package com.vallalor.android.mts.client.biz.template.ui.view.items;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemContent;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TemplateItem;
import com.vallalor.android.mts.client.biz.template.ui.view.items.base.Layout_Item_Base;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.activity.speech.Activity_Speech;
import com.vallalor.views.edittext.limit.EditText_Limit;
import com.vallalor.views.edittext.limit.TextLengthIndicator;
import com.vallalor.views.utils.ViewUtils;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

public class Layout_Item_Text extends Layout_Item_Base implements View.OnClickListener {

	private TextView txv_name;
	private ImageView img_speech;
	private EditText_Limit edt_content;
	private TextLengthIndicator textLengthIndicator;

	private View img_required;


	public Layout_Item_Text(SimpleActivity activity, TemplateItem templateItem, boolean editable) {
		super(activity, templateItem, editable);

	}

	@Override
	protected View getView() {
		View v = View.inflate(getContext(), R.layout.layout_template_item_text, null);
		txv_name = (TextView) v.findViewById(R.id.txv_name);
		img_required = v.findViewById(R.id.img_required);
		img_speech = (ImageView) v.findViewById(R.id.img_speech);

		edt_content = (EditText_Limit) v.findViewById(R.id.edt_content);

		textLengthIndicator=(TextLengthIndicator)v.findViewById(R.id.indicator_length);

		ViewUtils.clicks(img_speech, this);
		return v;
	}

	@Override
	public void onViewCreated() {
		// Passes the limit of 300 to the edit box together with the length indicator; both views
		// must already be bound by getView.
		edt_content.init(300, textLengthIndicator);

		txv_name.setText(templateItem.getName());
		initRequired(isRequired);//初始化是否为必填项
		initEditable(editable);//初始化是否为编辑状态
	}

	@Override
	public void setData(ItemContent itemContent) {
		// A null content leaves the current text in place rather than clearing it.
		if (itemContent != null) {
			edt_content.setText(itemContent.getContent());
		}
	}

	/**
	 * 设置编辑框是否保存状态
	 * @param saveEnabled
	 */
	public void setEditTextSaveEnabled(boolean saveEnabled){
		// Guarded because edt_content stays null until getView has run.
		if(edt_content != null){
			edt_content.setSaveEnabled(saveEnabled);
		}
	}

	@Override
	public ItemContent getResult() {
		String content = edt_content.getText().toString();

		ItemContent result;
		// Empty text yields null rather than a content holding an empty string.
		if (TextUtils.isEmpty(content)) {
			result = null;
		} else {
			result = new ItemContent();
			result.setColumnId(templateItem.getId());
			result.setContent(content);
			result.setType(templateItem.getType());
		}
		return result;
	}

	/**
	 *
	 * @return 必填项不能为空
	 */
	@Override
	public boolean isValidate() {
		// Optional fields always pass. Required ones pass with at least one character, and
		// whitespace counts, since only the length is checked.
		return isRequired ? !TextUtils.isEmpty(edt_content.getText()) : true;
	}

	/**
	 * 语音输入
	 * @param editable
	 */
	@Override
	protected void initEditable(boolean editable) {
		img_speech.setVisibility(editable?View.VISIBLE:View.GONE);
		if (editable) {
			edt_content.setEnabled(true);
		} else {
			// Removing the key listener makes the box read-only, while setTextIsSelectable still
			// lets the text be selected.
			edt_content.setKeyListener(null);
			edt_content.setTextIsSelectable(true);
		}
	}

	/**
	 *
	 * @param required 是否为必填项
	 */
	@Override
	protected void initRequired(boolean required) {
		if (required) {
			img_required.setVisibility(View.VISIBLE);
		} else {
			img_required.setVisibility(View.INVISIBLE);
		}

	}

	@Subscribe(tags = {@Tag("RXBUS_TAG_CONTENT")})
	public void speechRxBus(String content) {
		// A speech result replaces the whole text, and the object then unregisters so later bus
		// events no longer reach it.
		edt_content.setText(content);
		RxBus.get().unregister(this);
	}

	@Subscribe(tags = {@Tag("RXBUS_TAG_UNREGISTER")})
	public void unRegisterRxBus(String result) {
		RxBus.get().unregister(this);
	}


	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.img_speech){
			// Registering before the speech screen starts lets this item receive its
			// RXBUS_TAG_CONTENT event; the box's max length is handed to that screen.
			RxBus.get().register(this);
			Activity_Speech.startToActivity(activity,edt_content.getEditTextMaxLength());
		}
	}
}
