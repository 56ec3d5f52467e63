/*
 * Shows the stored details of one collection booking. It reads a work id, an optional contact name
 * and number, and an optional JSON template from the launching Intent, then asks
 * HistoryWorksPresenter to load the matching WorkResult. When the presenter calls back
 * onLoadLocalWorkDetailSuccess, loadWorkResult fills the code, time, store, type, weight, photo,
 * location and text views. It also builds the item-content map that the template row passes to
 * Activity_TemplateDetail. The photo and location sections hide themselves through their
 * data-changed listeners, and the operator row is hidden unless both contact extras are present.
 */
package com.vallalor.android.mts.client.biz.task.ui.view.references;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemContent;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TaskPic;
import com.vallalor.android.mts.client.biz.protocal.entity.template.Template;
import com.vallalor.android.mts.client.biz.protocal.entity.work.WorkResult;
import com.vallalor.android.mts.client.biz.template.ui.Activity_TemplateDetail;
import com.vallalor.android.mts.client.biz.template.ui.view.Layout_Common_Location;
import com.vallalor.android.mts.client.biz.template.ui.view.Layout_Common_Photos;
import com.vallalor.android.mts.client.biz.template.utils.ItemContentUtils;
import com.vallalor.android.mts.client.biz.work.presenter.HistoryWorksPresenter;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.utils.DateUtil;
import com.vallalor.views.utils.ViewUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

public class Activity_Reference_LitterWorkDetail extends SimpleActivity implements HistoryWorksPresenter.HistoryLocalWorkDetailView {
	TextView txv_title;
	TextView txv_code;
	TextView txv_store_name;
	TextView txv_type;
	TextView txv_weight;
	TextView txv_createtime;
	TextView txv_planTime;
	/**
	 * Contact row, shown only when both the operator and mdn extras were supplied.
	 */
	Layout_Task_Reference_Operator view_operator;
	View view_divider_oprator;
	View layout_template;
	Layout_Common_Photos view_photos;
	Layout_Common_Location view_location;
	View layout_tags;
	TextView view_content;
	//仅仅用于联系
	private String mdn;
	private String operator;

	HistoryWorksPresenter historyWorksPresenter;

	/**
	 * Set by the presenter callback; loadWorkResult reads its times through this field, which
	 * holds the same object as its parameter.
	 */
	private WorkResult result;
	private Template template;
	/**
	 * Built by initTemplateData from the template and the result's contents, then handed to
	 * Activity_TemplateDetail on a template-row click; null until a result has loaded.
	 */
	private ArrayMap<String, ItemContent> itemContents;
	ImageView img_call;
	/**
	 * Builds and starts the Intent for this screen. The contact extras are added only as a pair,
	 * so passing just one of operator and mdn leaves both out and hides the contact row. A null
	 * template adds no extra and hides the template row.
	 */
	public static void start(Activity activity, String workId, Template template,String operator,String mdn){
		Intent intent = new Intent(activity,Activity_Reference_LitterWorkDetail.class);
		intent.putExtra("INTENT_WORKINFO_ID", workId);
		if(operator!=null&&mdn!=null){
			intent.putExtra("operator",operator);
			intent.putExtra("mdn",mdn);
		}
		if(template!=null){
			// The template travels as a JSON string and is parsed back in initTemplate.
			intent.putExtra("INTENT_TEMPLATE", G.toJson(template));
		}
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("收运预约详情");
		setContentView(R.layout.activity_task_reference_litter_workdetail);

		// Created before init because init ends by asking this presenter to load the result.
		historyWorksPresenter = new HistoryWorksPresenter(this, this);
		init();
	}

	private void init() {
		txv_title = (TextView) findViewById(R.id.txv_title);
		txv_code = (TextView) findViewById(R.id.txv_code);
		txv_store_name = (TextView) findViewById(R.id.txv_store_name);
		txv_type = (TextView) findViewById(R.id.txv_type);
		txv_weight = (TextView) findViewById(R.id.txv_weight);
		txv_planTime = (TextView) findViewById(R.id.txv_time);
		txv_createtime = (TextView) findViewById(R.id.txv_createtime);
		view_operator = (Layout_Task_Reference_Operator) findViewById(R.id.view_operator);
		view_divider_oprator = findViewById(R.id.view_divider_oprator);
		layout_template = findViewById(R.id.layout_template);
		layout_tags = findViewById(R.id.layout_tags);
		view_content = (TextView) findViewById(R.id.view_content);
		img_call = (ImageView)findViewById(R.id.img_call);

		// Order matters: view_photos and view_location are looked up before the result is
		// requested and bound into them, and the template is parsed before the load so
		// loadWorkResult can pass it to initTemplateData.
		initOperator();
		initPhotoViews();
		initLocationViews();
		initTemplate();
		initWorkResult();
	}

	private void initOperator() {
		operator = getIntent().getStringExtra("operator");
		mdn = getIntent().getStringExtra("mdn");
		// Both extras must be non-null; otherwise the row and its divider are removed from the
		// layout.
		if(operator!=null&&mdn!=null){
			view_operator.init(operator, mdn);			
		}else{
			view_operator.setVisibility(View.GONE);
			view_divider_oprator.setVisibility(View.GONE);
		}
		
	}

	private void initWorkResult() {
		String workResultId = getIntent().getStringExtra("INTENT_WORKINFO_ID");
		// getStringExtra gives null when the extra is missing, and that null id is passed on as
		// is.
		historyWorksPresenter.loadLocalWorkResultDetail(workResultId);
	}

	@Override
	public void onLoadLocalWorkDetailSuccess(WorkResult result) {
		// Stored before binding so that loadWorkResult can read this.result as well as its
		// parameter.
		this.result = result;
		loadWorkResult(this.result);
	}

	/**
	 * 收运数据加载
	 */
	private void loadWorkResult(final WorkResult workResult) {
		txv_code.setText("收运编码: " + workResult.getWorkCode());
        // The add time is handed to new Date, so it must be in epoch milliseconds.
        txv_createtime.setText("提交时间: "+ DateUtil.Date2String(new Date(result.getAddTime()), "yyyy-MM-dd HH:mm"));
		// Rebuilds itemContents for this result so that a later tap on the template row shows its
		// answers.
		initTemplateData(workResult, this.template);
		ViewUtils.clicks(layout_template, onTemplateClickListener);
		view_photos.setDatas(workResult.getPics(), false);
		view_location.setData(workResult.getRlatitude(), workResult.getRlongitude(), workResult.getAccuracy(),workResult.getIsOffsetted(), workResult.getActualLocdesc(), false);
		// isEmpty covers both null and an empty string; in either case the text view is hidden
		// rather than left blank.
		if(!TextUtils.isEmpty(workResult.getContent())){
			view_content.setText(workResult.getContent());
		}else{
			view_content.setVisibility(View.GONE);
		}
		txv_store_name.setText(workResult.getStoreName());

		String type = null;
		// Codes 1 to 5 each map to a fixed label. Any other code, such as 0 or 6, falls to default
		// and gets the same label as 5.
		switch (workResult.getType()) {
		case 1:
			type = "生活垃圾";
			break;
		case 2:
			type = "餐厨垃圾";
			break;
		case 3:
			type = "建筑渣土";
			break;
		case 4:
			type = "可回收垃圾";
			break;
		case 5:
			type = "其他垃圾";
			break;
		default:
			type = "其他垃圾";
			break;
		}
		txv_type.setText(type);

		DecimalFormat df = new DecimalFormat("#.##");
		// A weight of exactly 0 counts as not entered and shows a placeholder. Otherwise at most
		// two decimals are kept and trailing zeros are dropped, e.g. 12.5 gives 12.5 kg and 3.0
		// gives 3 kg.
		txv_weight.setText(workResult.getWeight()!=0?(df.format(workResult.getWeight()) + " kg"): "用户未填写");
		txv_planTime.setText(DateUtil.Date2String(new Date(result.getPlanTime()),
				"yyyy-MM-dd HH:mm")); // 预计到达时间
		// Dials the number stored on the result itself, not the mdn extra used by the contact row.
		img_call.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startToTelephoneCall(workResult.getMdn());
				
			}
		});
	}


	private void initTemplate() {
		String json_template = getIntent().getStringExtra("INTENT_TEMPLATE");
		// A missing extra or an empty string leaves template null.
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
		// The current map is passed in and the returned map replaces it; on the first load the
		// field is still null.
		itemContents = ItemContentUtils.getMapedItemContents(template,
				workResult.getContents(), workResult.getRepeatedContents(),
				itemContents);
	}


	private View.OnClickListener onTemplateClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens the template detail with the answers in itemContents; this is reachable only
			// while the template row is visible.
			Activity_TemplateDetail.startActivity(
					Activity_Reference_LitterWorkDetail.this, template,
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
			// Hides the photo section when the list is empty and shows it otherwise.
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
			// This listener is attached only to view_location, so the field and the view argument
			// are the same instance.
			if (hasData) {
				view_location.setVisibility(View.VISIBLE);
			} else {
				view_location.setVisibility(View.GONE);
			}
		}
	};

}
