/*
 * Lets the user pick tags from the locally stored list of available workflow tags and hands the
 * choice back to the calling screen. initViews loads the tags through a WorkFlowTagPresenter and
 * hides the tag area when there are none. The confirm button puts the TagsView selection into a
 * result intent under "selectedTagIds" with result code 101 and closes. Back asks for confirmation
 * and then finishes without setting a result.
 */
package com.vallalor.android.mts.client.biz.work.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.work.layout.TagsView;
import com.vallalor.android.mts.client.biz.work.model.WorkFlowTag;
import com.vallalor.android.mts.client.biz.work.presenter.WorkFlowTagPresenter;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.global.G;

import java.util.ArrayList;

/**
 * 标签选择
 */
public class Activity_Tags extends SimpleActivity {
	private WorkFlowTagPresenter workFlowTagPresenter;
	private View layout_tag;// 选择标签视图
	private TagsView tagView;// 任务标签
	/**
	 * Callers pass 100 to startActivityForResult; the confirm button always answers with 101, and
	 * Activity_WorkSearch acts only when both match.
	 */
	public static final int REQUEST_CODE_TAGS_CONTENT = 100;// 选择标签
	public static final int REQSULT_CODE_TAGS_CONTENT = 101;// 选择标签返回

	private View.OnClickListener onRightButtonClickListener = new View.OnClickListener() {
		// Created once with the listener and reused on every confirm tap.
		Intent data = new Intent();

		@Override
		public void onClick(View v) {
			// A null selection and an empty one both send an empty string, which the search screen
			// reads as "no tags" and uses to clear its label.
			if (tagView.getSelectedTags() != null
					&& tagView.getSelectedTags().size() > 0) {
				data.putExtra("selectedTagIds",
						G.toJson(tagView.getSelectedTags()));
			} else {
				data.putExtra("selectedTagIds", "");
			}
			setResult(REQSULT_CODE_TAGS_CONTENT, data);
			finish();
			// Passing 0, 0 turns off the exit animation, matching how Activity_WorkSearch opens
			// this screen.
			overridePendingTransition(0, 0);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("标签");
		setRightButton("确定", onRightButtonClickListener);
		setContentView(R.layout.activity_tags);

		initViews();
	}

	private void initViews() {
		layout_tag = findViewById(R.id.layout_tag);
		tagView = (TagsView) findViewById(R.id.tagview);
		workFlowTagPresenter = new WorkFlowTagPresenter(Activity_Tags.this,
				null);
		ArrayList<WorkFlowTag> tags = workFlowTagPresenter
				.getAvaliableWorkFlowTagsFromLocal();
		if (tags == null || tags.size() == 0) { // 没有任务标签
			layout_tag.setVisibility(View.GONE);
		} else {
			layout_tag.setVisibility(View.VISIBLE);
			tagView.setTags(tags, null, false, true);
		}

	}

	@Override
	public void onBackPressed() {
		// Confirming finishes with no result set, so the caller's result-code check fails and it
		// keeps its earlier tag choice.
		String message = "您确定要放弃正在编辑的内容吗？";
		getDialogManager().showYesNoDialog("提示", message,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}
}
