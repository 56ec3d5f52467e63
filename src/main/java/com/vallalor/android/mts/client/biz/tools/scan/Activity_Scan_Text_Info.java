/*
 * Shows a scanned text result and copies it to the clipboard when the bottom tool is tapped. The
 * text arrives as the EXTRA_KEY_TEXT string extra. onCreate calls initViews, initData and
 * initTools in that order, because initData writes into the view that initViews finds. initTools
 * labels the single bottom tool "复制" (copy) and registers this activity as its click listener.
 */
package com.vallalor.android.mts.client.biz.tools.scan;

import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;

public class Activity_Scan_Text_Info extends SimpleActivity implements View.OnClickListener {
	
	public static final String EXTRA_KEY_TEXT = "EXTRA_KEY_TEXT";

	private TextView mTvText;
	private View mViewSave;
	
	/**
	 * Kept from the intent so onClick copies the original string rather than reading it back from
	 * the view.
	 */
	private String mText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_text_info, R.layout.layout_common_bottom_tool_single);
		setTitle("扫码结果");
		
		initViews();
		initData();
		initTools();
	}

	private void initViews() {
		mTvText = (TextView) findViewById(R.id.tv_scan_text);
	}
	
	private void initData() {
		mText = getIntent().getStringExtra(EXTRA_KEY_TEXT);
		mTvText.setText(mText);
	}
	
	private void initTools() {
		((TextView)findViewById(R.id.tv_bottom_tool_center)).setText("复制");
		((ImageView)findViewById(R.id.img_bottom_tool_center)).setImageResource(R.drawable.ic_save);
		
		mViewSave = findViewById(R.id.layout_bottom_tool_center);
		mViewSave.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the bottom tool view reacts; the deprecated android.text.ClipboardManager is used,
		// which stores plain text.
		if (v == mViewSave) {
		    ClipboardManager cm = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE); 
		    cm.setText(mText);
		    showToast("已复制到剪贴板");
		}
	}
	
}
