/*
 * Shows the members of one stored multi-party talk record, whose id arrives in the "id" extra.
 * onCreate reads that record's JSON from talk history storage and parses it into multi, and only
 * then attaches the adapter, which lists multi's numbers. Tapping a member opens its contact
 * detail. The bottom tool passes the members to saveMultiNumbers and then starts a PTT call to
 * them.
 */
package com.vallalor.android.mts.client.biz.ptt;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.Interface.TalkHistoryInterface;
import com.vallalor.android.mts.client.biz.Interface.imp.TalkHistoryImp;
import com.vallalor.android.mts.client.biz.contact.ui.view.Activity_ContactDetail;
import com.vallalor.android.mts.client.biz.protocal.entity.talk.TalkHistory_Multi;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.entity.biz.ContactInfo;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.android.mts.client.util.ptt.PTTUtils;

public class Activity_PTT_Group extends SimpleActivity {
	/**
	 * Row view that acts as its own holder: it inflates the row layout into itself, so a recycled
	 * convertView can be cast straight back.
	 */
	class ViewHolder extends FrameLayout {
		TextView txv_number;
		TextView txv_name;

		public ViewHolder() {
			super(Activity_PTT_Group.this);
			// Uses the activity's mInflater, so rows can only be built after onCreate has set it.
			mInflater.inflate(R.layout.adapter_ptt_group, this);
			txv_name = (TextView) findViewById(R.id.txv_name);
			txv_number = (TextView) findViewById(R.id.txv_number);
		}

		private void setDetail(ContactInfo c) {
			txv_number.setText(c.getTelephone());
			txv_name.setText(c.getName());
		}
	}

	View layout_bottom_tool;
	ListView lsv_list;
	LayoutInflater mInflater;
	TalkHistory_Multi multi;

	TalkHistoryInterface talkHistoryImp;
	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return multi.getNumbers().size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder;
			if (convertView == null) {
				viewholder = new ViewHolder();
			} else {
				viewholder = (ViewHolder) convertView;
			}
			viewholder.setDetail(multi.getNumbers().get(position));
			return viewholder;
		}

	};
	private View.OnClickListener onViewClickListenr = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == layout_bottom_tool) {
				// With no members, nothing is saved and no call is made.
				if (multi.getNumbers() == null || multi.getNumbers().size() == 0) {
					showToast("没有选中对讲联系人");
					return;
				}
				try {
					talkHistoryImp.saveMultiNumbers(multi.getNumbers());
				} catch (SqliteException e) {
					MTSUtils.write(e);
					showToast("保存通话记录失败");
				}

				PTTUtils.call(Activity_PTT_Group.this, multi.getNumbers());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ptt_group, R.layout.layout_ptt_buttons);
		setTitle("临时群组");
		mInflater = LayoutInflater.from(this);
		talkHistoryImp = new TalkHistoryImp(this);
		lsv_list = (ListView) findViewById(R.id.lsv_list);
		lsv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent detail = new Intent(Activity_PTT_Group.this, Activity_ContactDetail.class);
				// position indexes multi's numbers directly, matching the adapter, since the list
				// has no header.
				ContactInfo ci = multi.getNumbers().get(position);
				detail.putExtra("name", ci.getName());
				detail.putExtra("number", ci.getTelephone());
				detail.putExtra("depart", ci.getDepartmentName());
				detail.putExtra("ptt", ci.getPtt());
				startActivity(detail);
			}
		});
		layout_bottom_tool = findViewById(R.id.layout_bottom_tool);

		layout_bottom_tool.setOnClickListener(onViewClickListenr);
		String id = getIntent().getStringExtra("id");
		try {
			String json = talkHistoryImp.getJsonById(id);
			multi = G.fromJson(json, TalkHistory_Multi.class);
			// Attached only after parsing, because getCount reads multi; on a storage error the
			// adapter is never attached and the activity closes.
			lsv_list.setAdapter(adapter);
		} catch (SqliteException e) {
			MTSUtils.write(e);
			showToast("数据库异常");
			finish();
		}

	}
}
