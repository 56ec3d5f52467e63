/*
 * Shows one identity-card field of a template form as either an empty prompt row (relativeLayout1)
 * or a filled card row (relativeLayout2) with name, time, card number, address and portrait. Saved
 * content enters through setData(ItemContent), and a newly captured card arrives as JSON in the
 * result intent handled by onActivityResult. Both paths store the card in mIdentityCard, which
 * getResult copies into a new ItemContent. Tapping the empty row opens the capture screen, tapping
 * the filled row opens the detail screen, and the delete button clears the field by passing null
 * through setData. getView must run before onViewCreated and either setData, since those use the
 * views it binds.
 */
package com.vallalor.android.mts.client.biz.template.ui.view.items;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemContent;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemContentExtra;
import com.vallalor.android.mts.client.biz.protocal.entity.template.NewFile;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TemplateIdentityCard;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TemplateItem;
import com.vallalor.android.mts.client.biz.template.ui.view.items.base.Layout_Item_Base_ActivityResult;
import com.vallalor.android.mts.client.biz.template.ui.view.items.recognition.Activity_Recognition_Detials;
import com.vallalor.android.mts.client.biz.template.ui.view.items.recognition.Activity_Recognition_Equipment;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.global.G;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Layout_Item_Recognition extends Layout_Item_Base_ActivityResult {

	private RelativeLayout relativeLayout1, relativeLayout2;
	private TextView txv_content;
	private TextView txv_name;

	private TextView txv_recognition_name;
	private TextView txv_recognition_time;
	private TextView txv_recognition_code;
	private TextView txv_recognition_address;

	private ImageView img_recognition_delete;

	private ImageView img_arrow_in_list;

	private ImageView img_portrait;

	private View img_required;

	/**
	 * Card currently shown; null means the field is empty, and getResult then returns null.
	 */
	private TemplateIdentityCard mIdentityCard;

	public Layout_Item_Recognition(SimpleActivity activity, TemplateItem templateItem, boolean editable) {
		super(activity, templateItem, editable);
	}

	@Override
	public void onActivityResult(int resultCode,Intent data) {
		// Only RESULT_OK is handled, so any other result code leaves the field as it was. The
		// emptiness check below decides only whether the rows swap; setData is called either way.
		if (resultCode == Activity.RESULT_OK) {
			String json_templateIdentityCard = data.getStringExtra("templateIdentityCard");
			TemplateIdentityCard templateIdentityCard = G.fromJson(json_templateIdentityCard, TemplateIdentityCard.class);
			if(!json_templateIdentityCard.isEmpty()){
				// GONE here, unlike the INVISIBLE used in setData(ItemContent), also frees the
				// empty row's space in the layout.
				relativeLayout1.setVisibility(View.GONE);
				relativeLayout2.setVisibility(View.VISIBLE);
			}
			setData(templateIdentityCard);
		}
	}

	/**
	 * Fills the card row from a newly captured card. The time shown is the moment of capture from
	 * getCurrentTime, not the card's own collection time, and getResult later saves this shown
	 * text.
	 */
	private void setData(TemplateIdentityCard templateIdentityCard){
		mIdentityCard = templateIdentityCard;
		txv_recognition_name.setText(templateIdentityCard.getName());
		txv_recognition_time.setText(getCurrentTime());
		txv_recognition_code.setText(templateIdentityCard.getCardID());
		txv_recognition_address.setText(templateIdentityCard.getAddress());
		NewFile file = templateIdentityCard.getFile();
		// The local path takes precedence over the URL; with neither, the portrait keeps whatever
		// it showed before. The card's file must be non-null here.
		if (file.getLocalFilePath() != null) {
			Glide.with(activity)
					.load(templateIdentityCard.getFile().getLocalFilePath())
					.into(img_portrait);
		} else if(file.getFile_url() != null) {
			Glide.with(activity)
					.load(templateIdentityCard.getFile().getFile_url())
					.into(img_portrait);
		}
		// Both rows are wired here because this path can run on a field whose rows were never
		// given a listener.
		relativeLayout1.setOnClickListener(onrlClickListener);
		relativeLayout2.setOnClickListener(onrlClickListener);
	}
	//id = R.layout.layout_template_item_recognition
	@Override
	protected View getView() {
		// Binds every view the other methods touch; they stay null until this has run.
		View view = View.inflate(getContext(), R.layout.layout_template_item_recognition, null);
		relativeLayout1 = (RelativeLayout) view.findViewById(R.id.relativeLayout1);
		relativeLayout2 = (RelativeLayout) view.findViewById(R.id.relativeLayout2);

		txv_content = (TextView) view.findViewById(R.id.txv_content);
		txv_name = (TextView) view.findViewById(R.id.txv_name);

		txv_recognition_name = (TextView) view.findViewById(R.id.txv_recognition_name);
		txv_recognition_time = (TextView) view.findViewById(R.id.txv_recognition_time);
		txv_recognition_code = (TextView) view.findViewById(R.id.txv_recognition_code);
		txv_recognition_address = (TextView) view.findViewById(R.id.txv_recognition_address);

		img_recognition_delete = (ImageView) view.findViewById(R.id.img_recognition_delete);
		img_arrow_in_list = (ImageView) view.findViewById(R.id.img_arrow_in_list);
		img_portrait = (ImageView) view.findViewById(R.id.img_portrait);
		img_required = view.findViewById(R.id.img_required);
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

		// Any NullPointerException in the block, including one from a card with no file, drops
		// into the catch and shows the empty state. Passing null is therefore also the way to
		// clear the field.
		try {
			/*itemContent本身不为null，getExtra() 为null ，有nullpointexception
			* itemContent和getExtr()都为null，有nullpointexception*/
			mIdentityCard = itemContent.getExtra().getTemplateIdentityCard();
			relativeLayout1.setVisibility(View.INVISIBLE);
			relativeLayout2.setVisibility(View.VISIBLE);

			txv_recognition_name.setText(mIdentityCard.getName());
			// Unlike the capture path, this shows the card's stored collection time, which
			// getResult then writes back unchanged.
			txv_recognition_time.setText(mIdentityCard.getCollectionTime());
			txv_recognition_code.setText(mIdentityCard.getCardID());
			txv_recognition_address.setText(mIdentityCard.getAddress());

			if (mIdentityCard.getFile().getLocalFilePath() != null) {
				Glide.with(activity)
						.load(mIdentityCard.getFile().getLocalFilePath())
						.into(img_portrait);
			} else if (mIdentityCard.getFile().getFile_url() != null) {
				Glide.with(activity)
						.load(mIdentityCard.getFile().getFile_url())
						.into(img_portrait);
			}

			// Only the filled row is wired here; the empty row gets its listener in the catch, and
			// only when editable.
			relativeLayout2.setOnClickListener(onrlClickListener);

		} catch (NullPointerException e) {
			relativeLayout2.setVisibility(View.INVISIBLE);
			relativeLayout1.setVisibility(View.VISIBLE);
			// Reset again because the assignment at the start of the try may already have stored a
			// card before a later null broke off.
			mIdentityCard = null;

			if (editable) {
				txv_content.setHint("采集身份信息");
				relativeLayout1.setOnClickListener(onrlClickListener);

			} else {
				txv_content.setHint("无身份信息");
				img_arrow_in_list.setVisibility(View.INVISIBLE);
			}
		}

	}

	@Override
	public ItemContent getResult() {
		// Returns null for an empty field. Otherwise it builds a content with the template item's
		// id and type and a field-by-field copy of the card, although the NewFile inside is shared
		// with mIdentityCard.
		ItemContent content = null;
		if (mIdentityCard != null) {
			content = new ItemContent();
			content.setColumnId(templateItem.getId());
			content.setType(templateItem.getType());
			ItemContentExtra extra = new ItemContentExtra();
			extra.setTemplateIdentityCard(getTemplateIdentityCard());
			// The extra carries the file twice, once on its own and once inside the card copy.
			// Both refer to the card's own NewFile when it has one.
			extra.setFile(getFile());
			content.setExtra(extra);
		}
		return content;
	}

	private TemplateIdentityCard getTemplateIdentityCard(){
		// Copies the card field by field, so a field added to TemplateIdentityCard is dropped
		// unless a line is added here. The collection time is read from the displayed text, for
		// example the timestamp set at capture.
		TemplateIdentityCard iDcardIdentityCard = new TemplateIdentityCard();
		iDcardIdentityCard.setName(mIdentityCard.getName());
		iDcardIdentityCard.setAddress(mIdentityCard.getAddress());
		iDcardIdentityCard.setAuthority(mIdentityCard.getAuthority());
		iDcardIdentityCard.setBirth(mIdentityCard.getBirth());
		iDcardIdentityCard.setSex(mIdentityCard.getSex());
		iDcardIdentityCard.setCardID(mIdentityCard.getCardID());
		iDcardIdentityCard.setCollectionTime(txv_recognition_time.getText().toString());
		iDcardIdentityCard.setEthnicity(mIdentityCard.getEthnicity());
		iDcardIdentityCard.setFile(getFile());
		return iDcardIdentityCard;
	}

	/**
	 * Returns the card's file with all its fields, and a card with no file yields an empty
	 * NewFile.
	 */
	private NewFile getFile(){
		NewFile nf = new NewFile();
		if (mIdentityCard.getFile() != null) {
			nf = mIdentityCard.getFile();
		}
		return nf;
	}

	@Override
	public boolean isValidate() {
		return false;
	}

	@Override
	protected void initEditable(boolean editable) {

		// The delete button appears only on editable fields. Confirming calls setData with a null
		// ItemContent, whose catch resets mIdentityCard and swaps back to the empty row.
		if (editable) {
			img_recognition_delete.setVisibility(View.VISIBLE);
			img_recognition_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.getDialogManager().showYesNoDialog("提示", "是否删除本条数据",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									setData((ItemContent) null);
								}
							}, null);
				}
			});

		} else {
			img_recognition_delete.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void initRequired(boolean required) {
		if (required) {
			img_required.setVisibility(View.VISIBLE);
		} else {
			img_required.setVisibility(View.INVISIBLE);
		}

	}

	private String getCurrentTime() {
		// Produces a 19-character local timestamp in the shape year-month-day hour:minute:second,
		// using a 24-hour clock.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		return formatter.format(curDate);
	}

	private View.OnClickListener onrlClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dispatches on the clicked row's id. The empty row starts the capture screen for this
			// template item, and the filled row opens the detail screen for mIdentityCard with
			// editable as its first flag.
			switch (v.getId()) {
				case R.id.relativeLayout1:
					Activity_Recognition_Equipment.start(activity,templateItem) ;
					break;

				case R.id.relativeLayout2:
					if (editable) {
						//如果是编辑状态
						Activity_Recognition_Detials.start(activity
								,mIdentityCard,true,false);
					} else {
						Activity_Recognition_Detials.start(activity
								,mIdentityCard,false,false);
					}
					break;
			}
		}
	};

}
