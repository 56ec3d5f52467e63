/*
 * Runs one ongoing customer visit whose result forms come from a single template group, and lets
 * the user either save progress or end the visit. Launch data arrives as intent extras, with the
 * customer and group as JSON. initData fills the header and shows the sale panel only when a sale
 * setting was passed. It shows the relocation panel only when stored coordinates are missing or
 * below 1, then asks the presenter for saved results, whose callback builds one form item per
 * template. Saving sends the container's results to the presenter, and isExitAfterSave decides
 * whether the success callback finishes. Ending runs submit, then location, then any file upload,
 * then uploadData, which reads the localType and position fields set along the way, so that order
 * must hold.
 */
package com.vallalor.android.mts.client.biz.customervisit.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.SaleInfo;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.SaleSetting;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.VisitResult;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.VisitTemplate;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.VisitTemplateGroup;
import com.vallalor.android.mts.client.biz.customervisit.presenter.CustomerVisitPresenter;
import com.vallalor.android.mts.client.biz.customervisit.ui.view.Layout_Customer_ReLocation;
import com.vallalor.android.mts.client.biz.customervisit.ui.view.Layout_Customer_Sale;
import com.vallalor.android.mts.client.biz.customervisit.ui.view.Notification_Visiting;
import com.vallalor.android.mts.client.biz.customervisit.ui.view.templateItem.Layout_VisitResult_Container;
import com.vallalor.android.mts.client.biz.customervisit.ui.view.templateItem.Layout_VisitResult_Item;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TaskPic;
import com.vallalor.android.mts.client.biz.protocal.entity.template.Template;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.dialog.Dialog_MapView;
import com.vallalor.android.mts.client.common.dialog.download.CtcFileUploadItem;
import com.vallalor.android.mts.client.common.dialog.download.Dialog_CTCFilesUpload;
import com.vallalor.android.mts.client.common.location.CtsiLocationListener;
import com.vallalor.android.mts.client.common.location.CtsiLocationManager;
import com.vallalor.android.mts.client.entity.biz.Customer;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.global.P;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.utils.DateUtil;
import com.vallalor.views.utils.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * 通过模版分组方式拜访
 */
public class Activity_Visiting_Grouped extends SimpleActivity implements CustomerVisitPresenter.VisitView {
	
	/**
	 * Result code for the caller when the visit was ended, or when the server reported it
	 * cancelled, already finished or blocked by another open visit; set only in
	 * finishAndRefreshCustomerList.
	 */
	public static final int RESULT_FINISHANDREFRESH=10016;
	/**
	 * Result code set when the user leaves with back, after a save has been started.
	 */
	public static final int RESULT_CODE_LIST_REFRESH=10017;

	/**
	 * Passed to endVisit as its important argument.
	 */
	private boolean				important;

	/**
	 * Values stored in localType and sent to endVisit; location() picks one from the stored visit
	 * location preference.
	 */
	private static final int	LOCTYPE_SERVER	= 1;
	private static final int	LOCTYPE_CLIENT	= 2;
	/**
	 * Start date as yyyy/MM/dd, handed to the sale view; the header uses a separate format that
	 * includes the time.
	 */
	private String				str_start_time;
	Customer					customer;
	String						visitLogId;
	private long				startTime;
	VisitTemplateGroup			group;
	private SaleSetting			saleSetting;
	SaleInfo					saleInfo;

	CustomerVisitPresenter		customerVisitPresenter;

	CtsiLocationManager			locationManager;

	TextView					txv_customer_name;
	TextView					txv_start_visit_time;

	LinearLayout				layout_relocation;
	Layout_Customer_ReLocation	view_relocation;

	LinearLayout				layout_salestock;
	private Layout_Customer_Sale		view_sale;

	LinearLayout				layout_template;
	private View				view_line_template_empty;
	Layout_VisitResult_Container view_templates;

	View						layout_toolbar_save;

	/**
	 * Read by onSaveVisitSuccess: true finishes the activity once the save succeeds, false keeps
	 * the screen open. Each save path sets it before calling save.
	 */
	boolean						isExitAfterSave	= false;
	private View.OnClickListener		onSaveClickListener	= new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			saveAndNotExit();
		}
	};
	/**
	 * Toolbar back sets the list refresh result, starts a save and finishes right away without
	 * waiting for the save callback; onBackPressed does the same.
	 */
	private View.OnClickListener	onBackClickListener	= new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 保存并退出
			setResult(RESULT_CODE_LIST_REFRESH);
			saveAndExit();
			finish();
		}
	};

	/**
	 * Launches the visit screen for a result. Customer and group travel as JSON strings and are
	 * parsed back in initData; saleSetting is put only when present, so otherwise
	 * getParcelableExtra returns null and the sale panel stays hidden.
	 */
	public static void start(Fragment fragment, String visitLogId, Customer customer, long startTime, VisitTemplateGroup group,
			SaleSetting saleSetting, int requestCode) {
		Intent intent = new Intent(fragment.getActivity(), Activity_Visiting_Grouped.class);
		intent.putExtra("customer", G.toJson(customer));
		intent.putExtra("visitLogId", visitLogId);
		intent.putExtra("startTime", startTime);
		intent.putExtra("group", G.toJson(group));
		if (saleSetting != null) {
			intent.putExtra("saleSetting", saleSetting);
		}
		fragment.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_customer_visiting_grouped, R.layout.layout_buttons_customer_visiting_grouped);

		// The presenter must exist before initData, which uses it to load saved results.
		customerVisitPresenter = new CustomerVisitPresenter(this, this);

		setTitle(MTSUtils.menuCustom("拜访中..", this));
		// The right button asks for confirmation before running submit.
		setRightButton(MTSUtils.menuCustom("结束拜访", this), onSubmitClickListener);
		setOnBackButtonClickListener(onBackClickListener);

		// initViews must run before initData, which writes into the views it looks up.
		initViews();

		initData();
	}

	private void initViews() {
		txv_customer_name = (TextView) findViewById(R.id.txv_customer_name);
		txv_start_visit_time = (TextView) findViewById(R.id.txv_start_visit_time);
		layout_relocation = (LinearLayout) findViewById(R.id.layout_relocation);
		view_relocation = (Layout_Customer_ReLocation) findViewById(R.id.view_relocation);
		view_line_template_empty=findViewById(R.id.view_line_template_empty);

		layout_salestock = (LinearLayout) findViewById(R.id.layout_sale);
		view_sale = (Layout_Customer_Sale) findViewById(R.id.view_sale);

		layout_template = (LinearLayout) findViewById(R.id.layout_template);
		view_templates = (Layout_VisitResult_Container) findViewById(R.id.view_templates);
		// The container reports async validation success through this listener, which restarts
		// submit.
		view_templates.setVisitResultContainerListener(visitResultContainerListener);

		layout_toolbar_save = findViewById(R.id.layout_toolbar_save);
		// The save toolbar saves without leaving the screen.
		ViewUtils.clicks(layout_toolbar_save, onSaveClickListener);
	}

	private void initData() {
		String json_customer = getIntent().getStringExtra("customer");
		customer = G.fromJson(json_customer, Customer.class);
		visitLogId = getIntent().getStringExtra("visitLogId");
		// A missing startTime reads as 0, so both date texts then show the time for 0
		// milliseconds.
		startTime = getIntent().getLongExtra("startTime", 0);
		str_start_time = DateUtil.Date2String(new Date(startTime), "yyyy/MM/dd");
		txv_start_visit_time.setText(DateUtil.Date2String(new Date(startTime), "开始时间 yyyy/MM/dd HH:mm"));
		txv_customer_name.setText(customer.getName());
		String json_group = getIntent().getStringExtra("group");
		group = G.fromJson(json_group, VisitTemplateGroup.class);
		saleSetting = getIntent().getParcelableExtra("saleSetting");
		// Loads sale info already stored in preferences so the notification below can carry it.
		saleInfo = getSaleInfoData();

		initSaleStockView(saleSetting);

		initRelocationView();

		// Results arrive in onGetVisitResultFromLocalSuccess, which builds the template items;
		// onPrevGetVisitResultFromLocal shows the spinner meanwhile.
		customerVisitPresenter.getVisitResultFormLocal(visitLogId);
		
		// The ongoing-visit notification is shown only when this preference equals 1, and is
		// cleared after a successful end.
		if (P.getInstance(this).getIfVisitingNotification() == 1) {
			notification_Visiting = new Notification_Visiting();
			notification_Visiting.showVisitingNotification(this, visitLogId, customer, startTime, group, "group", saleSetting, saleInfo);
		}
	}
	
	private Notification_Visiting notification_Visiting;
	
	/**
	 * Parses the sale info JSON kept under this preference key, stores it in saleInfo and also
	 * returns it. uploadData calls it again so the value stored at submit time is sent, not the
	 * one read in onCreate.
	 */
	public SaleInfo getSaleInfoData(){
		String json_saleInfo = getPreference("perference_visiting_sale_info", "");
		saleInfo =   G.fromJson(json_saleInfo, SaleInfo.class);
		return saleInfo;
	}

	@Override
	public void onPrevGetVisitResultFromLocal() {
		showSpinnerDialog("请求数据中,请稍候..");
	}

	/**
	 * Only the visit results are used here; remark, pictures and templates are ignored because the
	 * form is built from the group's templates.
	 */
	@Override
	public void onGetVisitResultFromLocalSuccess(String remark, ArrayList<TaskPic> pics, ArrayList<VisitResult> visitResults, ArrayList<Template> templates) {
		dismissSpinnerDialog();

		initTemplates(visitResults);
	}

	/**
	 * On failure no template items are built and only the message is shown.
	 */
	@Override
	public void onGetVisiResultFromLocalFailed(String message) {
		dismissSpinnerDialog();

		showToast(message);
	}

	private void initRelocationView() {
		view_relocation.init(customer.getId());
		// The panel is hidden only when both coordinates are present and at least 1. For example,
		// 31.2 and 121.4 hide it, while a null latitude, 0.0 or any negative value shows it.
		if (customer.getLatitude() != null && customer.getLongitude() != null && !(customer.getLatitude() < 1) && !(customer.getLongitude() < 1)) {
			layout_relocation.setVisibility(View.GONE);
		} else {
			layout_relocation.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * With a sale setting the sale view is set up for this visit and customer and shown; submit
	 * checks it through isValidate only in that case.
	 */
	private void initSaleStockView(SaleSetting saleSetting) {
		if (saleSetting != null) {
			view_sale.init(saleSetting, visitLogId, customer.getId(), customer.getName(), str_start_time, true);
			layout_salestock.setVisibility(View.VISIBLE);
		} else {
			layout_salestock.setVisibility(View.GONE);
		}
	}

	private void initTemplates(ArrayList<VisitResult> visitResults) {
		ArrayList<VisitTemplate> templates=group.getTemplates();
		// With no templates, both the template block and its separator line are hidden and nothing
		// is added.
		if (templates==null || templates.size()==0) {
			layout_template.setVisibility(View.GONE);
			view_line_template_empty.setVisibility(View.GONE);
			return;
		}
		// Each template gets the first saved result whose template id matches. Templates without a
		// match get a blank item, and results for templates outside the group are dropped.
		for (VisitTemplate visitTemplate : group.getTemplates()) {

			VisitResult currentResult = null;
			if (visitResults != null) {
				for (VisitResult visitResult : visitResults) {
					if (visitResult.getTemplateId().equals(visitTemplate.getId())) {
						currentResult = visitResult;
						break;
					}
				}
			}
			addTemplate(visitTemplate, currentResult);
		}
		layout_template.setVisibility(View.VISIBLE);
	}

	/**
	 * Adds one item to the container keyed by template id, passing the saved result, true and the
	 * template's required flag; a null template adds nothing and returns null.
	 */
	private Layout_VisitResult_Item addTemplate(VisitTemplate template, VisitResult visitResult) {
		Layout_VisitResult_Item resultItem = null;
		if (template != null) {
			resultItem = view_templates.addItem(template.getId(), template.getName(), visitResult, true, template.isRequired());
			layout_template.setVisibility(View.VISIBLE);
		}
		return resultItem;
	}

	private Layout_VisitResult_Container.VisitResultContainerListener	visitResultContainerListener	= new Layout_VisitResult_Container.VisitResultContainerListener() {

		// When the container finishes an async check successfully, submit runs again from the
		// start, re-checking templates and the sale view before locating.
		@Override
		public void onAsyncTemplateValidateSuccess() {
			submit();
		}

		@Override
		public void onChanged(Layout_VisitResult_Container view, ArrayMap<String, Layout_VisitResult_Item> items, View line) {

		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for the item request code go to the container; other codes are left to the
		// base class.
		if (requestCode == Layout_VisitResult_Container.REQUESTCODE_VISIT_ITEM) {
			view_templates.onActivityResult(requestCode, resultCode, data);
		}
	}




	/**
	 * Sends the container's current results through the presenter, without remark or pictures; the
	 * outcome comes back in onSaveVisitSuccess or onSaveVisitFailed.
	 */
	private void save() {
		ArrayList<VisitResult> results = view_templates.getVisitResults();
		customerVisitPresenter.saveVisit(visitLogId, results, null, null);
	}

	private void saveAndExit() {
		isExitAfterSave = true;
		save();
	}

	private void saveAndNotExit() {
		isExitAfterSave = false;
		save();
	}

	@Override
	public void onSaveVisitSuccess() {
		showToast("保存成功");
		// Finishes only if the last save was started through saveAndExit.
		if (isExitAfterSave)
			finish();
	}

	@Override
	public void onSaveVisitFailed(String message) {
		showToast(message);
	}

	/**
	 * Same sequence as the toolbar back button; the default back handling is not called, so the
	 * finish here is what closes the screen.
	 */
	@Override
	public void onBackPressed() {
		// 保存并退出
		setResult(RESULT_CODE_LIST_REFRESH);
		saveAndExit();
		finish();
	}

	/**
	 * Asks for confirmation; only the positive button runs submit, and cancel does nothing.
	 */
	private View.OnClickListener	onSubmitClickListener	= new View.OnClickListener() {

														@Override
														public void onClick(View v) {
															getDialogManager()
																	.showFullDialog(
																			MTSUtils.menuCustom("结束拜访", Activity_Visiting_Grouped.this),
																			MTSUtils.menuCustom("确认结束本次拜访?", Activity_Visiting_Grouped.this),
																			MTSUtils.menuCustom("结束拜访", Activity_Visiting_Grouped.this),
																			"取消",
																			null,
																			new DialogInterface.OnClickListener() {

																				@Override
																				public void onClick(DialogInterface dialog, int which) {
																					submit();
																				}
																			}, null, null);
														}
													};

	/**
	 * Stops at the first failed check: template forms first, then the sale view when a sale
	 * setting exists; location runs only when both pass.
	 */
	private void submit() {
		if (!view_templates.isValidate())
			return;

		// 库存检查
		if (saleSetting != null && !view_sale.isValidate())
			return;

		location();
	}

	private void location() {
		int location_type_visit = P.getInstance(this).getCustomerVisitLocationType();
		// A stored type of 2 sends localType LOCTYPE_SERVER. Any other value
		// sends localType LOCTYPE_CLIENT and passes the raw type on as the client source.
		if (location_type_visit == 2) {
			// With the server type no fix is taken. lastLat and lastLon are sent as they stand: 0
			// unless an earlier client fix set them.
			localType = LOCTYPE_SERVER;
			serverLocation();
		} else {
			localType = LOCTYPE_CLIENT;
			clientLocation(location_type_visit);
		}
	}

	private void serverLocation() {
		submitData();
	}

	/**
	 * The manager is built once and reused on later submits; only its mode is reset on each call.
	 */
	private void clientLocation(int locSource) {
		if (locationManager == null) {
			locationManager = new CtsiLocationManager(this, locationListener);
		}

		// Source 1 uses GPS mode; any other value, such as 0 or 3, uses fast mode.
		if (locSource == 1) {
			locationManager.setMode(CtsiLocationManager.LOCATIONTYPE_GPS);
		} else {
			locationManager.setMode(CtsiLocationManager.LOCATIONTYPE_FAST);
		}
		locationManager.start();
	}

	private CtsiLocationListener	locationListener	= new CtsiLocationListener() {
															@Override
															public void success(double lat, double lon, int accuracy, boolean offset, String describe) {
																lastLat = lat;
																lastLon = lon;
																lastOffset = offset;
																lastDescribe = describe;

																new Dialog_MapView(Activity_Visiting_Grouped.this, lastLat, lastLon, offset,
																		lastDescribe, "提交数据", "取消", null, new Dialog_MapView.OnMapButtonClickListener() {

																			@Override
																			public void onClick(Dialog_MapView dialog, double lat, double lon,
																					boolean offseted, String describe) {
																				submitData();
																			}
																		}, null, null).show();
															}

															@Override
															public void failed(String error) {
																// On failure only a toast is shown; the visit is
																// neither saved nor submitted.
																showToast(error);
															}
														};

	private void uploadFiles(ArrayList<CtcFileUploadItem> files) {
		// Shows the upload dialog for the given files; progress and completion come back through
		// onFileUploadListener.
		Dialog_CTCFilesUpload dialog_uploader = new Dialog_CTCFilesUpload(this, "提示", "文件上传中,请稍候", files, 2, onFileUploadListener);
		dialog_uploader.show();
	}

	/**
	 * Reused list of files to send, cleared and refilled on each submitData.
	 */
	private ArrayList<CtcFileUploadItem>	needToUploadFiles	= new ArrayList<CtcFileUploadItem>();

	private void submitData() {
		needToUploadFiles.clear();
		needToUploadFiles.addAll(view_templates.getNeedToUploadFiles());
		// With no files the end-visit call goes out at once; otherwise it waits for onAllFinished.
		if (needToUploadFiles.size() == 0) {
			uploadData();
		} else {
			uploadFiles(needToUploadFiles);
		}
	}

	private Dialog_CTCFilesUpload.OnFileUploadListener	onFileUploadListener	= new Dialog_CTCFilesUpload.OnFileUploadListener() {

																// A single file's success needs no action; the
																// end-visit call waits for onAllFinished.
																@Override
																public void onSuccess(CtcFileUploadItem f, File file, String fileId, String fileName) {
																}

																@Override
																public void onFailed(CtcFileUploadItem f, String msg) {
																	showToast("文件上传失败,请稍候尝试");
																	// 失败,则保存数据
																	saveAndNotExit();
																}

																@Override
																public void onAllFinished() {
																	// Runs the end-visit call once the dialog reports
																	// that the upload has finished.
																	uploadData();
																}

																@Override
																public void OnCancel() {
																	// Cancelling saves the current results and keeps the
																	// screen open; the visit is not ended.
																	showToast("文件上传取消");
																	saveAndNotExit();
																}
															};

	/**
	 * Sends the end-visit request with the container's results, the group id, localType and the
	 * last fix, plus sale info re-read from preferences; remark and pictures are passed as null.
	 */
	private void uploadData() {
		ArrayList<VisitResult> results = view_templates.getVisitResults();
		
		saleInfo = getSaleInfoData();
		
		customerVisitPresenter.endVisit(visitLogId, customer.getId(), group.getId(), results, null, null, localType, lastLat, lastLon, lastOffset,
				important, saleInfo);
	}

	/**
	 * Set by location() and the location listener, read by uploadData; lastDescribe is only shown
	 * in the map dialog.
	 */
	private int		localType;
	private double	lastLat;
	private double	lastLon;
	private boolean	lastOffset;
	private String	lastDescribe;

	@Override
	public void onPrevSubmitVisitResult() {
		showSpinnerDialog(MTSUtils.menuCustom("结束拜访中,请稍候..", Activity_Visiting_Grouped.this));
	}

	/**
	 * Failure keeps the screen open so the user can submit again.
	 */
	@Override
	public void onSubmitVisitResultFailed(String message) {
		dismissSpinnerDialog();
		showToast(message);
	}

	/**
	 * Closes with RESULT_FINISHANDREFRESH, then clears the ongoing-visit notification if one was
	 * shown.
	 */
	@Override
	public void onSubmitVisitResultSuccess() {
		dismissSpinnerDialog();
		finishAndRefreshCustomerList();
		if(notification_Visiting!=null)
			notification_Visiting.clearVisitingNotification();//清空notification
	}

	/**
	 * The server reports the visit as cancelled; once the user taps the dialog, the screen closes
	 * with the refresh result.
	 */
	@Override
	public void onSubmitVisitResultFoundDeleted() {
		dismissSpinnerDialog();
		getDialogManager().showSimpleDialog("提示", MTSUtils.menuCustom("该客户拜访已经被管理员取消", Activity_Visiting_Grouped.this),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						finishAndRefreshCustomerList();
					}
				});

	}

	/**
	 * Same close path when the server reports the visit already finished.
	 */
	@Override
	public void onSubmitVisitResultFoundEnded() {
		dismissSpinnerDialog();
		getDialogManager().showSimpleDialog("提示", MTSUtils.menuCustom("该客户拜访已经完成", Activity_Visiting_Grouped.this),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						finishAndRefreshCustomerList();
					}
				});
	}

	/**
	 * Same close path when the server reports another visit still open.
	 */
	@Override
	public void onSubmitVisitResultFoundOtherVisiting() {
		dismissSpinnerDialog();
		getDialogManager().showSimpleDialog("提示", MTSUtils.menuCustom("您还有另一个客户拜访未解决,拜访结束.", Activity_Visiting_Grouped.this),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						finishAndRefreshCustomerList();
					}
				});
	}
	
	/**
	 * Shared exit after the visit is ended or rejected, telling the caller to refresh its list.
	 */
	private void finishAndRefreshCustomerList(){
		setResult(RESULT_FINISHANDREFRESH);
		finish();
	}

}
