/*
 * Shows one finished application, fetched in the background by PostApplicationDetailThread for the
 * id passed in the intent. The thread reports through `listener`. On success, a
 * NotifyDataSetChangedRunable is posted to baseHandler and fills the header views, the handler
 * history list, the evaluation block and the picture grid. On network loss or timeout, a retry
 * view is shown instead. Attachments and pictures are looked up in the application's file cache
 * and are either opened directly or downloaded through Dialog_CTCFileDownload first. When
 * Activity_Evaluation returns an evaluation, the detail is fetched again, and going back then
 * hands changedType 3 to the caller under RESULTCODE.
 */
package com.vallalor.android.mts.client.biz.application;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.background.version.Activity_VersionDialog;
import com.vallalor.android.mts.client.biz.protocal.application.PostApplicationDetailListener;
import com.vallalor.android.mts.client.biz.protocal.application.PostApplicationDetailResponse;
import com.vallalor.android.mts.client.biz.protocal.application.PostApplicationDetailThread;
import com.vallalor.android.mts.client.biz.protocal.entity.template.NewFile;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TaskPic;
import com.vallalor.android.mts.client.biz.task.layout.Activity_PhotoDetails;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.application.CTSIApplication;
import com.vallalor.android.mts.client.common.dialog.download.Dialog_CTCFileDownload;
import com.vallalor.android.mts.client.common.dialog.download.Dialog_FileDownload.OnFileDownLoadListener;
import com.vallalor.android.mts.client.common.layout.listview.scroll.GridView_ForScrollView;
import com.vallalor.android.mts.client.common.layout.listview.scroll.ListView_ForScrollView;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.cache.bitmap.CtsiBitmapCacheManager;
import com.vallalor.utils.DateUtil;
import com.vallalor.utils.FileUtil;
import com.vallalor.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class Activity_FinishedApplicationDetail extends SimpleActivity {
	
	private static final String Tag = "Activity_FinishedApplicationDetail";
	/**
	 * Filled in onCreate before any adapter draws; GridViewAdapter sizes every thumbnail from its
	 * widthPixels and density.
	 */
	private DisplayMetrics dm;
	private GridView_ForScrollView gridView;
	private GridViewAdapter gv_adapter;
	private ScrollView scrollView;  //滑动到顶部
	private TextView tv_creator;	// 申请人
	private TextView tv_createTime;  //申请时间
	private TextView tv_title;  // 标题
	private TextView tv_content; // 申请内容
	private TextView tv_attachmentName; // 附件标题
	private TextView tv_deadline; // 期限时间
	private RelativeLayout rlt_attachment; // 附件
	private ListView_ForScrollView lsv_operationResult;
	/**
	 * History rows shared by the bind runnable, which clears and refills it, and OperationAdapter,
	 * which reads it directly; change it only on the UI thread and then call notifyDataSetChanged.
	 */
	private ArrayList<ApplicationProcess> processList=new ArrayList<ApplicationProcess>();
	private OperationAdapter adapter;
	private TextView tv_CurrentOperator; // 操作人
	private TextView tv_evaluate;
	/**
	 * Comes from the EVALUATION_TYPE extra, defaulting to NOT_EVALUATION; the bind runnable uses
	 * it to choose between the evaluate button and the stored evaluation, and onActivityResult
	 * switches it to FINISHED_EVALUATION.
	 */
	private int evaluationType; //是否能评价
	private TextView evaluateTitle;
	private TextView tv_evaluationTime;
	private TextView tv_evaluationContent;
	private LinearLayout ll_points;
	private View viewReload;
	private ApplicationDetail detail;
	private String applicationId;
	/**
	 * Request code used when starting Activity_Evaluation for a result.
	 */
	private int requestCode=20021;
	/**
	 * Result code set in onBackPressed, together with the CHANGEDTYPE extra, once an evaluation
	 * has been made here.
	 */
	public static final int RESULTCODE=30040; //set返回操作状态码 如果评价，返回状态码
	/**
	 * Operation values compared with ApplicationProcess.getOperation in OperationAdapter: 2
	 * renders a "完成处理" line and 1 renders a "转派给" line with the next handler.
	 */
	public static final int FILISHED_OPERATION=2;
	public static final int TRANSFER_OPERATION=1;
	public static final String CHANGEDTYPE="CHANGEDTYPE";
	/**
	 * Stays 0 until an evaluation result arrives and is then set to 3; onBackPressed only sets a
	 * result when it is 3.
	 */
	private int changedType;
	public static final int THUMB_IMAGE_WIDTH  = 320;
	public static final int THUMB_IMAGE_HEIGHT  = 240;
	/**
	 * Backing list for GridViewAdapter, replaced on each successful load whose detail carries
	 * pictures.
	 */
	private ArrayList<NewFile> pics=new ArrayList<NewFile>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finishedapplicationdetail);
		setTitle("详情");
		//跳转到顶端
		scrollView=(ScrollView)findViewById(R.id.scrollview);
        dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		tv_creator =(TextView)findViewById(R.id.tv_creator);
		tv_createTime=(TextView)findViewById(R.id.tv_createTime);
		tv_title=(TextView)findViewById(R.id.txv_title);
		tv_content=(TextView)findViewById(R.id.tv_content);
		tv_attachmentName =(TextView)findViewById(R.id.tv_attachmentName);
		tv_deadline=(TextView)findViewById(R.id.tv_deadline);
		tv_CurrentOperator=(TextView)findViewById(R.id.tv_CurrentOperator);
		rlt_attachment=(RelativeLayout)findViewById(R.id.rlt_attachment);
		applicationId=getIntent().getStringExtra(Activity_FinishedApplication.APPLICATIONID);
		evaluationType=getIntent().getIntExtra("EVALUATION_TYPE", Activity_FinishedApplication.NOT_EVALUATION);
		lsv_operationResult=(ListView_ForScrollView)findViewById(R.id.lsv_operationResult);
		adapter=new OperationAdapter();
		lsv_operationResult.setAdapter(adapter);
		viewReload=findViewById(R.id.view_reload);
		tv_evaluate=(TextView)findViewById(R.id.tv_evaluate);
		evaluateTitle=(TextView)findViewById(R.id.evaluationTitle);
		tv_evaluationTime=(TextView)findViewById(R.id.tv_evaluationTime);
		tv_evaluationContent=(TextView)findViewById(R.id.tv_evaluationContent);
		ll_points=(LinearLayout)findViewById(R.id.ll_points);
		gridView=(GridView_ForScrollView) findViewById(R.id.gridView);
		gv_adapter=new GridViewAdapter();
		gridView.setAdapter(gv_adapter);
		// Every view is looked up before the request starts, because the runnable posted on
		// success writes to them.
		PostApplicationDetailThread thread=new PostApplicationDetailThread(this,applicationId,listener);
		thread.start();
		setOnBackButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                onBackPressed();
			}
		});
	}
	@Override
	protected void onResume() {
		// Returns the page to its top each time the activity resumes, including after coming back
		// from the photo viewer or the evaluation screen.
		scrollView.smoothScrollTo(0, 0);
		super.onResume();
	}
	
	/**
	 * Callbacks from PostApplicationDetailThread; the ones that change views post their work to
	 * baseHandler, while the rest call the spinner, toast and activity helpers directly.
	 */
	PostApplicationDetailListener listener=new PostApplicationDetailListener() {
		
		@Override
		public void onUnavaiableNetwork() {
			 dismissSpinnerDialog();
			 // Shows the retry view, so the user can start a new request without leaving the page.
			 baseHandler.post(new Runnable() {
				
				@Override
				public void run() {
					setReloadView(true);
				}
			});
		}
		
		@Override
		public void onTimeout() {
			dismissSpinnerDialog();
			baseHandler.post(new Runnable() {
				@Override
				public void run() {
					setReloadView(true);
				}
			});
		}
		
		@Override
		public void onServerException(String msg) {
			dismissSpinnerDialog();
			// A server error only shows its message; no retry view is offered in this case.
			showToast(msg);
		}
		
		@Override
		public void onPrev() {
			showSpinnerDialog("更新中，请稍后...");
		}
		
		@Override
		public void updatable() {
			dismissSpinnerDialog();
			Intent intent = new Intent(Activity_FinishedApplicationDetail.this, Activity_VersionDialog.class);
			startActivity(intent);
		}
		
		@Override
		public void onSuccess(PostApplicationDetailResponse result) {
			// A null response posts nothing, so the views keep what they showed before.
			detail=result.getResponse();
			if(detail!=null){
				baseHandler.post(new NotifyDataSetChangedRunable(detail));
			}
		}

	};

	/**
	 * Binds one ApplicationDetail to the views on the UI thread, using the snapshot given to its
	 * constructor rather than the activity's `detail` field.
	 */
	class NotifyDataSetChangedRunable implements Runnable{
		ApplicationDetail detail;
		public NotifyDataSetChangedRunable(ApplicationDetail detail){
			this.detail=detail;
		}
		@Override
		public void run() {	
			// Cleared before refilling so that a reload after an evaluation does not append the
			// same handlers twice.
			processList.clear();
			tv_creator.setText(detail.getOutworkerName());
			// Created and deadline times are treated as epoch milliseconds via Date(long).
			String createTime= DateUtil.Date2String(new Date(detail.getCreatedTime()), "yyyy-MM-dd HH:mm");
			tv_createTime.setText(createTime+"  创建");
			tv_title.setText(detail.getTitle());
			tv_content.setText(detail.getContent());
			// A deadline of 0 means none, and the deadline line is hidden.
			if(detail.getDeadline()!=0){
				String deadline=DateUtil.Date2String(new Date(detail.getDeadline()), "yyyy-MM-dd HH:mm");
				// Only the date is coloured: with a 16-character formatted date the span runs from
				// 2 to 18 inside the 20-character text.
				int start="应于".length();
				int end=start + deadline.length();
				String text="应于"+deadline+"前完成";
				SpannableString msg=changeTextColor(text, start, end);
				if (msg != null) {
					tv_deadline.setText(msg);
				}
			}else{
				tv_deadline.setVisibility(View.GONE);
			}
			processList.addAll(detail.getHandlers());
			String realOperator=detail.getCurrentHandlerName();
			// Colours only the handler name; a three-character name gives a span from 1 to 4 in
			// "由…处理".
			int start="由".length();
			int end=start + realOperator.length();
			String text="由"+realOperator+"处理";
			SpannableString msg=changeTextColor(text, start, end);
			if(msg!=null){
				tv_CurrentOperator.setText(msg);
			}
			if(detail.getAttachment()!=null){
				rlt_attachment.setVisibility(View.VISIBLE);
				tv_attachmentName.setText(detail.getAttachment().getFile_name());
				// The NewFile rides on the view tag, and the click listener reads it back at click
				// time; history rows use the same mechanism.
				rlt_attachment.setTag(detail.getAttachment());
				clickAttachment(rlt_attachment);
			}else{
				rlt_attachment.setVisibility(View.GONE);
			}
			// The list is never null here, so only the empty case hides the history.
			if(processList!=null && processList.size()>0){
				lsv_operationResult.setVisibility(View.VISIBLE);
			//将数据绑定到listView
			adapter.notifyDataSetChanged();
			}else{
				lsv_operationResult.setVisibility(View.GONE);
			}
			
			// UNFINISHED_EVALUATION offers the evaluate button; FINISHED_EVALUATION with a stored
			// evaluation shows it; any other type leaves these views as the layout declares them.
			if(evaluationType==Activity_FinishedApplication.UNFINISHED_EVALUATION){
				tv_evaluate.setVisibility(View.VISIBLE);
				tv_evaluate.setOnClickListener(clickListener);
			}else if(evaluationType==Activity_FinishedApplication.FINISHED_EVALUATION){
				if(detail.getEvaluation()!=null){
					tv_evaluate.setVisibility(View.GONE);
					ApplicationEvaluation evaluationDetail =detail.getEvaluation();
					evaluateTitle.setVisibility(View.VISIBLE);
					tv_evaluationTime.setVisibility(View.VISIBLE);
					tv_evaluationContent.setVisibility(View.VISIBLE);
					ll_points.setVisibility(View.VISIBLE);
					// Old stars are removed first so that a reload does not keep adding rows of
					// stars.
					ll_points.removeAllViews();
					String handleTime=DateUtil.Date2String(new Date(evaluationDetail.getTime()), "yyyy-MM-dd HH:mm");
					// The span starts after the timestamp and covers "  评价给" plus the handler
					// name; a 16-character time and a 3-character name give 16 to 24.
					int start1=handleTime.length();
					int end1= start1 + ("  评价给"+detail.getCurrentHandlerName()).length();
					String text1=handleTime+"  评价给"+detail.getCurrentHandlerName();
					SpannableString msg1=changeTextColor(text1, start1, end1);
					tv_evaluationTime.setText(msg1);
					int points=evaluationDetail.getPoint();
					// Draws `points` filled stars followed by 5 minus `points` empty ones, each
					// 20dp square with a 10dp right margin; a score of 3 gives three filled and
					// two empty. A score above 5 makes the second loop run zero times.
					for(int i=0;i<points;i++){
						ImageView point=new ImageView(Activity_FinishedApplicationDetail.this);
						point.setImageResource(R.drawable.img_evaluatedstar);
						LayoutParams params=new LayoutParams(Utils.convertDip2Px(Activity_FinishedApplicationDetail.this, 20), Utils.convertDip2Px(Activity_FinishedApplicationDetail.this, 20));
						params.rightMargin=Utils.convertDip2Px(Activity_FinishedApplicationDetail.this, 10);
						point.setLayoutParams(params);
						ll_points.addView(point);
					}
					
					for(int i=0;i<5-points;i++){
						ImageView point=new ImageView(Activity_FinishedApplicationDetail.this);
						point.setImageResource(R.drawable.img_not_evaluatedstar);
						LayoutParams params=new LayoutParams(Utils.convertDip2Px(Activity_FinishedApplicationDetail.this, 20), Utils.convertDip2Px(Activity_FinishedApplicationDetail.this, 20));
						params.rightMargin=Utils.convertDip2Px(Activity_FinishedApplicationDetail.this, 10);
						point.setLayoutParams(params);
						ll_points.addView(point);
					}
					tv_evaluationContent.setText(evaluationDetail.getContent());
				}
			}
			// The grid is only touched when pictures exist; otherwise its visibility is left as it
			// was.
			if(detail.getPics()!=null && detail.getPics().size()>0){
				gridView.setVisibility(View.VISIBLE);
				pics.clear();
				pics.addAll(detail.getPics());
				gv_adapter.notifyDataSetChanged();
			}
		
			// The spinner shown in onPrev is dismissed here, after binding, not in onSuccess.
			dismissSpinnerDialog();
		}
	}
	/**
	 * Attached only to tv_evaluate; any other id falls through to the default case.
	 */
	OnClickListener clickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_evaluate:
				//评价操作
				Intent intent=new Intent(Activity_FinishedApplicationDetail.this,Activity_Evaluation.class);
				intent.putExtra(Activity_FinishedApplication.APPLICATIONID,applicationId);
				// The outcome is handled in onActivityResult, which reloads the detail when an
				// evaluation comes back.
				startActivityForResult(intent, requestCode);
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Installs a click handler that resolves the tagged NewFile to its cache file by URL and name.
	 * An existing file is opened at once; otherwise a download dialog is shown whose listener
	 * opens that same File on success. Because the tag is read at click time, a recycled row that
	 * was re-tagged opens its current attachment.
	 */
	private void clickAttachment(RelativeLayout rlt) {
		rlt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final NewFile attachment=(NewFile)v.getTag();
				File file=((CTSIApplication)getApplication()).getFileCacheManager().getFileByUrlAndFileName(attachment.getFile_url(), attachment.getFile_name());
				if(file.exists()){
					openAttachment(file);
				}else{
					Dialog_CTCFileDownload filedialog = new Dialog_CTCFileDownload(
							Activity_FinishedApplicationDetail.this,
							attachment.getFile_url(), attachment.getFile_name(),
							new OnAttachmentDownLoadListener(file));
					filedialog.show();
				}
			}
		});
	}
	
	/**
	 * Reports download timeouts, failures and cancels through the activity's dialog manager; on
	 * success it opens the File captured at construction.
	 */
	class OnAttachmentDownLoadListener implements OnFileDownLoadListener{
		File file;
		public OnAttachmentDownLoadListener(File file){
			this.file=file;
		}
		@Override
		public void OnTimeOut() {
			getDialogManager().showErrorAlertDialog("提示", getResources().getString(R.string.tips_timeout_network));
		}
		
		@Override
		public void OnFailed(int type, String message) {
			getDialogManager().showErrorAlertDialog("提示", message);
		}
		
		@Override
		public void Success(String path, Map<String, List<String>> header) {
			showToast("附件下载成功");
			openAttachment(file);
		}
		
		@Override
		public void OnCancel(String filePath) {
			getDialogManager().showInfoAlertDialog("提示", "文件下载已取消");
		}
	}

	
	/**
	 * Any exception from FileUtil.openFile, such as no app being able to handle the file, is
	 * logged through MTSUtils.write and reported with a toast.
	 */
	private void openAttachment(File file) {
		try {
			//该方法来自FileUtil
			FileUtil.openFile(this, file);
		} catch (Exception e) {
			MTSUtils.write(e);
			showToast("文件打开失败");
		} 
	}

	/**
	 * Renders processList rows directly from the activity's list, so it reflects whatever the bind
	 * runnable last loaded.
	 */
	class OperationAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return processList.size();
		}

		@Override
		public Object getItem(int position) {
			return processList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override 
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row and caches its views in a ViewHolder only for new rows; recycled rows
			// reuse the holder kept in their tag.
			if(convertView==null){
				convertView=LayoutInflater.from(Activity_FinishedApplicationDetail.this).inflate(R.layout.adapter_application_finishedoperation, null);
				holder=new ViewHolder();
				holder.tv_currentHandler=(TextView)convertView.findViewById(R.id.tv_currentHandler);
				holder.tv_operation=(TextView)convertView.findViewById(R.id.tv_operation);
				holder.tv_operationContent=(TextView)convertView.findViewById(R.id.tv_operationContent);
				holder.rlt_attachment=(RelativeLayout)convertView.findViewById(R.id.rlt_attachment);
				holder.tv_attachmentName=(TextView)convertView.findViewById(R.id.tv_attachmentName);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			holder.tv_currentHandler.setText(processList.get(position).getHandlerName());
			String time=DateUtil.Date2String(new Date(processList.get(position).getCreatedTime()), "yyyy-MM-dd HH:mm");
			// For a transfer, the span starts after the time plus "  转派给" and covers the next
			// handler's name; a 16-character time and a 3-character name give 21 to 24. For a
			// finish, "完成处理" is coloured from 16 to 20.
			if(processList.get(position).getOperation()==TRANSFER_OPERATION){
				int start=(time + "  转派给").length();
				int end=start +processList.get(position).getNextHandlerName().length();
				String text=time +"  转派给"+processList.get(position).getNextHandlerName();
				holder.tv_operation.setText(changeTextColor(text,start,end));
			}else if(processList.get(position).getOperation()==FILISHED_OPERATION){
				int start=(time).length();
				int end=start + "完成处理".length();
				String text=time +"完成处理";
				holder.tv_operation.setText(changeTextColor(text,start,end));
			}if(processList.get(position).getComments()!=null){
				holder.tv_operationContent.setVisibility(View.VISIBLE);
				holder.tv_operationContent.setText(processList.get(position).getComments());
			}else{
				holder.tv_operationContent.setVisibility(View.GONE);
			}
			if(processList.get(position).getAttachment()!=null){
				NewFile file=processList.get(position).getAttachment();
				holder.rlt_attachment.setVisibility(View.VISIBLE);
				holder.tv_attachmentName.setText(file.getFile_name());
				holder.rlt_attachment.setTag(file);
				// The listener is set again on each bind and reads the tag set just above when
				// clicked.
				clickAttachment(holder.rlt_attachment);
			}else{
				holder.rlt_attachment.setVisibility(View.GONE);
			}
			return convertView;
		}
		
	}
	
	class ViewHolder{
		TextView tv_currentHandler;
		TextView tv_operation;
		TextView tv_operationContent;
		RelativeLayout rlt_attachment;
		TextView tv_attachmentName;
	}
	/**
	 * Thumbnail grid over `pics`; each cell shows a cached image or a placeholder that downloads
	 * on click.
	 */
	class GridViewAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return pics.size();
		}

		@Override
		public Object getItem(int position) {
			return pics.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GV_ViewHolder holder;
			 if(convertView == null){
	                holder = new GV_ViewHolder();
	                convertView = LayoutInflater.from(Activity_FinishedApplicationDetail.this).inflate(R.layout.adapter_application_pic, null);
	                holder.img_pic = (ImageView)convertView.findViewById(R.id.img_pic);
	                holder.img_delete=(ImageView)convertView.findViewById(R.id.img_delete);
	                convertView.setTag(holder);
			 }else{
				 holder  = (GV_ViewHolder)convertView.getTag();
			 }
			 NewFile newFile = pics.get(position);
			 if(newFile != null){
				    RelativeLayout.LayoutParams img_pic_params = (RelativeLayout.LayoutParams) holder.img_pic.getLayoutParams();
				    // Each thumbnail is a third of the screen width wide and a quarter high, with
				    // 5dp margins; on a 1080px screen at density 3 that is 360 by 270 px with 15px
				    // margins.
				    img_pic_params.width = dm.widthPixels / 3;
				    img_pic_params.height = dm.widthPixels / 4;
					img_pic_params.leftMargin=(int)(dm.density * 5);
					img_pic_params.rightMargin=(int)(dm.density * 5);
					img_pic_params.topMargin=(int)(dm.density * 5);
					img_pic_params.bottomMargin=(int)(dm.density * 5);
					holder.img_pic.setLayoutParams(img_pic_params);
					showPic(holder.img_pic,newFile);
					// The delete icon from the shared cell layout is hidden, since pictures here
					// are only viewed.
					holder.img_delete.setVisibility(View.GONE);
				}
			return convertView;
		}
		
	}
	class GV_ViewHolder{
		ImageView img_pic;
		ImageView img_delete;
	}
	
	/**
	 * 加载图片
	 * 
	 * @param img
	 * @param picFile
	 */
	private void showPic(ImageView img,NewFile picFile) {
		// With no cached file, the cell shows a placeholder and a click downloads the picture.
		// Otherwise the image is loaded through CtsiBitmapCacheManager, and a click opens
		// Activity_PhotoDetails with that single picture.
		final File file=((CTSIApplication)getApplication()).getFileCacheManager().getFileByUrlAndFileName(picFile.getFile_url(), picFile.getFile_name());
		if (file==null || !file.exists()) {
			img.setVisibility(View.VISIBLE);
			img.setImageResource(R.drawable.img_application_unload);
			//下载图片
			downloadPic(img,picFile);
			return;
		}
		img.setVisibility(View.VISIBLE);
		CtsiBitmapCacheManager.load(this, file, img, null);
		img.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ArrayList<TaskPic> list = new ArrayList<TaskPic>();
				TaskPic pic = new TaskPic();
				// The local absolute path is passed both within setFileInfo and through
				// setLocalFilePath.
				pic.setFileInfo(picFile.getFile_url(), picFile.getFile_key(), picFile.getFile_name(), file.getAbsolutePath(), picFile.getFile_size());
				pic.setLocalFilePath(file.getAbsolutePath());
				list.add(pic);

				if (list != null && list.size() != 0) {
					Intent intent = new Intent(Activity_FinishedApplicationDetail.this, Activity_PhotoDetails.class);
					intent.putExtra("INTENT_TEMPLATE_ITEM_EDITABLE", false);
					// The one-item list goes to the viewer as JSON via G.toJson, with editing
					// turned off.
					intent.putExtra("INTENT_TASKPIC", G.toJson(list));
					startActivity(intent);
				} else {
					getDialogManager().showErrorAlertDialog("提示", "没有可查看图片");
				}
			}
		});
	}
	
	/**
	 * On success it only refreshes the grid; getView then calls showPic again, which finds the
	 * cached file and replaces the placeholder with the image and its viewer click.
	 */
	class OnPhotoDownLoadListener implements OnFileDownLoadListener{
		public OnPhotoDownLoadListener(){
		}
		@Override
		public void OnTimeOut() {
			getDialogManager().showErrorAlertDialog("提示", getResources().getString(R.string.tips_timeout_network));
		}
		
		@Override
		public void OnFailed(int type, String message) {
			getDialogManager().showErrorAlertDialog("提示", message);
		}
		
		@Override
		public void Success(String path, Map<String, List<String>> header) {
			showToast("图片下载成功");
			//更新
			baseHandler.post(new Runnable() {
				
				@Override
				public void run() {
					gv_adapter.notifyDataSetChanged();
				}
			});
		}
		
		@Override
		public void OnCancel(String filePath) {
			getDialogManager().showInfoAlertDialog("提示", "文件下载已取消");
		}
	}
	/**
	 * 下载图片
	 * @param img
	 * @param file
	 */
	private void downloadPic(ImageView img,final NewFile file) {
		// Replaces the cell's click handler with one that opens a download dialog for this
		// picture, using OnPhotoDownLoadListener for the result.
		img.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Dialog_CTCFileDownload be = new Dialog_CTCFileDownload(Activity_FinishedApplicationDetail.this,
						file.getFile_url(), file.getFile_name(),
						new OnPhotoDownLoadListener());
				be.show();
			}
		});
	}
	/**
	 * `start` and `end` are character offsets into `text` and must lie within its length; null
	 * text returns null. SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text inserted
	 * at either edge.
	 */
	private SpannableString changeTextColor(String text, int start, int end) {
		SpannableString msg = null;
		if (text != null) {
			msg = new SpannableString(text);
			msg.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mts_blue)), start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return msg;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a returned APPLICATIONEVALUATION string counts as an evaluation. It marks
		// changedType 3 and FINISHED_EVALUATION, so the fresh request rebinds the page with the
		// evaluation shown.
		if(resultCode==Activity_Evaluation.RESULTCODE){
			String evaluationString=data.getStringExtra("APPLICATIONEVALUATION");
			if(evaluationString!=null){
				changedType=3; //评价 操作状态
				evaluationType=Activity_FinishedApplication.FINISHED_EVALUATION; //评价操作完成更变类型
				PostApplicationDetailThread thread=new PostApplicationDetailThread(Activity_FinishedApplicationDetail.this,applicationId,listener);
				thread.start(); 
			}
		}
	}

	/**
	 * 字段：CHANGEDTYPE。评价完成后返回时，通过该字段把操作状态交给上一页面
	 *
	 */
	@Override
	public void onBackPressed() {
		// Without an evaluation made here, no result is set before finishing.
		if(changedType==3){ //已评价，返回操作状态
			Intent data=new Intent();
			data.putExtra(CHANGEDTYPE, changedType);
			setResult(RESULTCODE, data);
		}
		super.onBackPressed();
	}
	
	/**
	 * With true, shows the retry view, whose button starts a new detail request and hides the view
	 * again; with false, only hides it.
	 */
	private void setReloadView(boolean isVisible) {
		if(isVisible){
			viewReload.setVisibility(View.VISIBLE);
			Button btnReload=(Button)viewReload.findViewById(R.id.btn_reload);
			btnReload.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					PostApplicationDetailThread thread=new PostApplicationDetailThread(Activity_FinishedApplicationDetail.this,applicationId,listener);
					thread.start();
					viewReload.setVisibility(View.GONE);
				}
			});
		}else{
			viewReload.setVisibility(View.GONE);
		}
		
	}

   
}
