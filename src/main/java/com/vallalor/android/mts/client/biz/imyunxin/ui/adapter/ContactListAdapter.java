/*
 * Feeds a ListView of contacts in which each row shows an avatar and a name, plus a letter header
 * on only the first row of each pinyin-initial group. getView asks getSectionForPosition for the
 * row's first pinyin character, then asks getPositionForSection for the first row starting with
 * that character. The header shows only when those two positions match, so rows must already be
 * grouped by initial for each header to appear once.
 */
package com.vallalor.android.mts.client.biz.imyunxin.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.imyunxin.model.bean.ContactPersonInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>Description:通讯录界面联系人适配器 </p>
 */
public class ContactListAdapter extends BaseAdapter implements SectionIndexer {
	private String sortStr;
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * One flag per row position, all false after init. Being static, it is shared by every
	 * instance and replaced whenever a new adapter is built.
	 */
	private static HashMap<Integer, Boolean> isSelected;
	private ArrayList<ContactPersonInfo> contactPersonInfoList;

	public ContactListAdapter(Context mContext,ArrayList<ContactPersonInfo> contactPersonInfoList) {
		super();
		this.contactPersonInfoList = contactPersonInfoList;
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		init();
	}

	private void init() {
		isSelected = new HashMap<Integer, Boolean>();
		if (contactPersonInfoList != null) {
			for (int i = 0; i < contactPersonInfoList.size(); i++) {
				isSelected.put(i, false);
			}
		}
	}

	@Override
	public int getCount() {
		return contactPersonInfoList == null ? 0 : contactPersonInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return contactPersonInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup viewGroup) {
		final ContactPersonInfo contactPersonInfo = contactPersonInfoList.get(position);
		ViewHolder viewHolder;
		// A fresh row is inflated once and its views are cached in the tag, so recycled rows skip
		// findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_contacts, null);
			viewHolder.dis_frienduri = (ImageView) convertView
					.findViewById(R.id.dis_frienduri);
			viewHolder.dis_friendname = (TextView) convertView
					.findViewById(R.id.dis_friendname);
			viewHolder.tvLetter = (TextView) convertView
					.findViewById(R.id.dis_catalog);
			viewHolder.dis_select = (CheckBox) convertView
					.findViewById(R.id.dis_select);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.tvLetter.setTag(position);
		}
		// Hidden on every bind, so a recycled row never shows the checkbox.
		viewHolder.dis_select.setVisibility(View.GONE);
		if(contactPersonInfoList!= null){
			// Type "1" rows get the fixed staff icon; all others load their portrait URI through
			// Glide into the same ImageView.
			if("1".equals(contactPersonInfoList.get(position).getType())){
				viewHolder.dis_frienduri.setImageResource(R.drawable.icon_staff);
			}else{
				Glide.with(mContext).load(contactPersonInfoList.get(position).getPortraitUri()).into(viewHolder.dis_frienduri);
			}
			viewHolder.dis_friendname.setText(contactPersonInfoList.get(position).getName());
		}
		// Example: with pinyins "An", "Ai", "Bo", row 1 has section 'A' (65) but the first row
		// starting with 'A' is 0, so its header is hidden, while rows 0 and 2 show theirs.
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(contactPersonInfo.getPinyin());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView dis_catalog;
		ImageView dis_frienduri;
		TextView dis_friendname;
		TextView tvLetter;
		CheckBox dis_select;
	}

	@Override
	public Object[] getSections() {
		// No section labels are supplied; sections work only as character codes through the two
		// methods below.
		return new Object[0];
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// Linear scan comparing each uppercased first pinyin character with sectionIndex as a char
		// code, returning the first match or -1. Every pinyin must be non-empty or charAt(0)
		// throws.
		for (int i = 0; i < getCount(); i++) {
			sortStr = contactPersonInfoList.get(i).getPinyin();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == sectionIndex) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the first pinyin character's code without uppercasing it.
		return contactPersonInfoList.get(position).getPinyin().charAt(0);
	}
}
