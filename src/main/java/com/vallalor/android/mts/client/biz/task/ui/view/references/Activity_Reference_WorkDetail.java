/*
 * Shows the stored details of one related work record. Like the litter detail screen, it takes a
 * work id, optional contact extras and an optional JSON template from the Intent. It then asks
 * HistoryWorksPresenter for the WorkResult and binds it in loadWorkResult once
 * onLoadLocalWorkDetailSuccess fires. VersionUtil.isSanitationVersion picks the screen title and
 * the code, time and description labels. The photo, location, content and template sections hide
 * themselves when they have nothing to show.
 */
package com.vallalor.android.mts.client.biz.task.ui.view.references;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemContent;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TaskPic;
import com.vallalor.android.mts.client.biz.protocal.entity.template.Template;
import com.vallalor.android.mts.client.biz.protocal.entity.work.WorkResult;
import com.vallalor.android.mts.client.biz.template.ui.Activity_TemplateDetail;
import com.vallalor.android.mts.client.biz.template.ui.view.Layout_Common_Location;
import com.vallalor.android.mts.client.biz.template.ui.view.Layout_Common_Photos;
import com.vallalor.android.mts.client.biz.template.ui.view.Layout_Common_Text;
import com.vallalor.android.mts.client.biz.template.utils.ItemContentUtils;
import com.vallalor.android.mts.client.biz.work.presenter.HistoryWorksPresenter;
import com.vallalor.android.mts.client.biz.work.presenter.WorkFlowTagPresenter;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.VersionUtil;
import com.vallalor.utils.DateUtil;
import com.vallalor.views.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Date;

public class Activity_Reference_WorkDetail extends SimpleActivity implements HistoryWorksPresenter.HistoryLocalWorkDetailView {
	TextView txv_title;
	TextView txv_code;
	TextView txv_createtime;
	Layout_Task_Reference_Operator view_operator;
	View view_divider_oprator;
	View layout_template;
	Layout_Common_Photos view_photos;
	Layout_Common_Location view_location;
	View layout_tags;
	Layout_Common_Text view_content;
	//仅仅用于联系
	private String mdn;
	private String operator;

	HistoryWorksPresenter historyWorksPresenter;
	WorkFlowTagPresenter workFlowTagPresenter;

	private WorkResult result;
	private Template template;
	private ArrayMap<String, ItemContent> itemContents;
	
	/**
	 * Starts this screen. Operator and mdn are attached only when both are non-null, and a null
	 * template is left out.
	 */
	public static void start(Activity activity, String workId, Template template,String operator,String mdn){
		Intent intent = new Intent(activity,Activity_Reference_WorkDetail.class);
		intent.putExtra("INTENT_WORKINFO_ID", workId);
		if(operator!=null&&mdn!=null){
			intent.putExtra("operator",operator);
			intent.putExtra("mdn",mdn);
		}
		if(template!=null){
			intent.putExtra("INTENT_TEMPLATE", G.toJson(template));
		}
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title and the labels set in loadWorkResult depend on the same version check, so they
		// change together.
		setTitle(VersionUtil.isSanitationVersion(this) ? "相关事件" : "相关信息");
		setContentView(R.layout.activity_task_reference_workdetail);

		// Must exist before init, whose last step requests the load through it.
		historyWorksPresenter = new HistoryWorksPresenter(this, this);
		workFlowTagPresenter = new WorkFlowTagPresenter(this, null);

		init();
	}

	private void init() {
		txv_title = (TextView) findViewById(R.id.txv_title);
		txv_code = (TextView) findViewById(R.id.txv_code);
		txv_createtime = (TextView) findViewById(R.id.txv_createtime);
		view_operator = (Layout_Task_Reference_Operator) findViewById(R.id.view_operator);
		view_divider_oprator = findViewById(R.id.view_divider_oprator);
		layout_template = findViewById(R.id.layout_template);
		layout_tags = findViewById(R.id.layout_tags);
		view_content = (Layout_Common_Text) findViewById(R.id.view_content);

		// view_photos and view_location are found before the load is requested, and the template
		// is parsed first so loadWorkResult can map contents against it.
		initOperator();
		initPhotoViews();
		initLocationViews();
		initTemplate();
		initWorkResult();
	}

	private void initOperator() {
		operator = getIntent().getStringExtra("operator");
		mdn = getIntent().getStringExtra("mdn");
		// Both contact values are required; if either is missing, the row and its divider are
		// removed.
		if(operator!=null&&mdn!=null){
			view_operator.init(operator, mdn);			
		}else{
			view_operator.setVisibility(View.GONE);
			view_divider_oprator.setVisibility(View.GONE);
		}
		
	}

	private void initWorkResult() {
		String workResultId = getIntent().getStringExtra("INTENT_WORKINFO_ID");
		historyWorksPresenter.loadLocalWorkResultDetail(workResultId);
	}

	@Override
	public void onLoadLocalWorkDetailSuccess(WorkResult result) {
		// Kept so that loadWorkResult can read the edit time through this field; it holds the same
		// object as the parameter.
		this.result = result;
		loadWorkResult(this.result);
	}

	/**
	 * 相关数据加载
	 */
	private void loadWorkResult(final WorkResult workResult) {
		txv_title.setText(workResult.getName());
		// The label prefix depends on the version check; the code itself comes straight from the
		// result.
		txv_code.setText((VersionUtil.isSanitationVersion(this) ? "上报编码: " : "编号: ") + workResult.getWorkCode());
		// Uses the edit time, not the add time, and passes it to new Date as epoch milliseconds.
		txv_createtime.setText((VersionUtil.isSanitationVersion(this) ? "上报时间: " : "完成时间: ")
				+ DateUtil.Date2String(new Date(result.getEditTime()), "yyyy-MM-dd HH:mm"));
		// Rebuilds itemContents so that a later template-row tap shows this result's answers.
		initTemplateData(workResult, this.template);
		ViewUtils.clicks(layout_template, onTemplateClickListener);
		view_photos.setDatas(workResult.getPics(), false);
		view_location.setData(workResult.getRlatitude(), workResult.getRlongitude(), workResult.getAccuracy(),workResult.getIsOffsetted(), workResult.getActualLocdesc(), false);
		// A null or empty description hides the text section; otherwise the text is shown under a
		// version-dependent heading.
		if(!TextUtils.isEmpty(workResult.getContent())){
			view_content.setData((VersionUtil.isSanitationVersion(this)?"事件描述":"完成情况"),workResult.getContent(),true,false,300);
		}else{
			view_content.setVisibility(View.GONE);
		}
	}


	private void initTemplate() {
		String json_template = getIntent().getStringExtra("INTENT_TEMPLATE");
		// Missing or empty JSON leaves template null, which hides the template row below.
		if (!TextUtils.isEmpty(json_template)) {
			template = G.fromJson(json_template, Template.class);
		}
		if (this.template == null) {
			layout_template.setVisibility(View.GONE);
		} else {
			layout_template.setVisibility(View.VISIBLE);
			ViewUtils.clicks(layout_template, onTemplateClickListener);
		}
	}

	private void initTemplateData(WorkResult workResult, Template template) {
		// The previous map is passed in and the returned one replaces it; the field is null before
		// the first load.
		itemContents = ItemContentUtils.getMapedItemContents(template,
				workResult.getContents(), workResult.getRepeatedContents(),
				itemContents);
	}


	private View.OnClickListener onTemplateClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens the template detail with this result's mapped answers; this is reachable only
			// while the template row is visible.
			Activity_TemplateDetail.startActivity(
					Activity_Reference_WorkDetail.this, template,
					itemContents, false, "", 1);
		}
	};


	private void initPhotoViews() {
		view_photos = (Layout_Common_Photos) findViewById(R.id.view_photos);
		view_photos.setOnDataChangedListener(onDataChangedListener);
	}

	private Layout_Common_Photos.OnDataChangedListener onDataChangedListener = new Layout_Common_Photos.OnDataChangedListener() {
		public void onChanged(Layout_Common_Photos view,
				ArrayList<TaskPic> pics, boolean isFull) {
			// The photo section is hidden when the list is empty.
			if (pics.size() == 0) {
				view.setVisibility(View.GONE);
			} else {
				view.setVisibility(View.VISIBLE);
			}
		}
	};

	private void initLocationViews() {
		view_location = (Layout_Common_Location) findViewById(R.id.view_location);
		view_location.setListener(onLocationDataChangedListener);
	}

	private Layout_Common_Location.OnDataChangedListener onLocationDataChangedListener = new Layout_Common_Location.OnDataChangedListener() {

		@Override
		public void onDataChanged(Layout_Common_Location view, boolean hasData) {
			// Only view_location uses this listener, so the field and the argument are the same
			// view.
			if (hasData) {
				view_location.setVisibility(View.VISIBLE);
			} else {
				view_location.setVisibility(View.GONE);
			}
		}
	};

}
