/*
 * Form item holding one scanned barcode or QR code as text. Tapping an editable row asks the
 * activity for the take-photo permission. doTakePicture then opens the scanner, and the scanned
 * text returns through onActivityResult into setData(String). The code field is the stored value:
 * getResult wraps it, and an empty code hides the content line.
 */
package com.vallalor.android.mts.client.biz.template.ui.view.items;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemContent;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TemplateItem;
import com.vallalor.android.mts.client.biz.template.ui.view.items.base.Layout_Item_Base_ActivityResult;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.manager.permission.PermissionManagerMode;
import com.vallalor.mts.ctsiscanner.qrcode.zxing.CaptureActivity;
import com.vallalor.mts.ctsiscanner.qrcode.zxing.QRCodeUtils;

public class Layout_Item_Barcode extends Layout_Item_Base_ActivityResult {
	public static final long MAX_FILE_SIZE_MB = 20;
	private TextView txv_name;
	private TextView txv_content;
	private String code;
	private View view;
	private View img_required;
	private View img_arror_in_list;

	public Layout_Item_Barcode(SimpleActivity activity, TemplateItem templateItem, boolean editable) {
		super(activity, templateItem, editable);
	}

	@Override
	protected View getView() {
		view = View.inflate(this.getContext(), R.layout.layout_template_item_barcode, null);
		txv_name = (TextView) view.findViewById(R.id.txv_name);
		img_required = view.findViewById(R.id.img_required);
		txv_content = (TextView) view.findViewById(R.id.txv_content);
		img_arror_in_list = view.findViewById(R.id.img_arror_in_list);
		return view;
	}

	@Override
	public void onViewCreated() {
		txv_name.setText(templateItem.getName());
		initRequired(isRequired);
		initEditable(editable);
	}

	@Override
	public void setData(ItemContent itemContent) {
		if (itemContent != null) {
			// A null content resets the item to the empty string, which hides the content text.
			setData(itemContent.getContent());
		} else {
			setData("");
		}
	}

	@Override
	public ItemContent getResult() {
		ItemContent itemContent = null;
		// A null or empty code means nothing to submit, so null is returned.
		if (!TextUtils.isEmpty(code)) {
			itemContent = new ItemContent();
			itemContent.setColumnId(templateItem.getId());
			itemContent.setContent(code);
			itemContent.setType(templateItem.getType());
		}
		return itemContent;
	}

	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	protected void initEditable(boolean editable) {
		if (editable) {
			// The listener is attached only when the item is editable; a read-only row has no
			// click handling and its arrow is hidden.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (activity != null) {
						activity.setIPermissionManager(Layout_Item_Barcode.this);
						activity.requestPermission(PermissionManagerMode.MODE_TAKE_PHOTO);
					}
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

	@Override
	public void onActivityResult(int resultCode, Intent data) {
		if (resultCode == CaptureActivity.RESULT_SCAN_SUCCESS) {
			// The scanned text arrives under the QRCODE_RESULT extra. Code 2009 shows a retry
			// toast and 0 a cancel toast, and both leave the code unchanged.
			String qrCodeResult = data.getStringExtra("QRCODE_RESULT");
			setData(qrCodeResult);
			activity.showToast("条码扫描成功");
		} else if (resultCode == 2009) {
			activity.showToast("条码扫描失败，请重试");
		} else if (resultCode == 0) {
			activity.showToast("取消条码扫描");
		}
	}

	private void setData(String s) {
		// Stores the value before updating the view, so getResult sees exactly what is displayed.
		this.code = s;
		if (TextUtils.isEmpty(s)) {
			txv_content.setVisibility(View.GONE);
			txv_content.setText("");
		} else {
			txv_content.setVisibility(View.VISIBLE);
			txv_content.setText(s);
		}
	}

	public void scan() {
		// 10010 is the request code, and the template item id is passed along to the scanner.
		QRCodeUtils.scan(activity, 10010, templateItem.getId());
	}

	@Override
	public void doTakePicture() {
		scan();
	}

	@Override
	public void doRWSDcard() {
	}
	
	@Override
	public void doRequestPermissionFailed(String info){
		if (activity != null) {
			activity.showToast(info);
		}
	}

}
