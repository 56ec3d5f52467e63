/*
 * Shows the details of a returned application and lets the user open its attachment and photos.
 * onCreate binds the views, then starts a PostApplicationDetailThread that reports back through
 * listener. On success, NotifyDataSetChangedRunable is posted to baseHandler; it fills the text
 * views and copies the handlers and pictures into processList and pics, which back
 * OperationAdapter and GridViewAdapter. Attachments and photos are looked up in the application's
 * file cache: a cached file is opened or shown, otherwise a download dialog runs and its listener
 * opens the file or refreshes the grid. The detail field is shared state, since rows for returned
 * operations read the outworker name from it.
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
import com.vallalor.android.mts.client.common.dialog.download.Dialog_FileDownload;
import com.vallalor.android.mts.client.common.layout.listview.scroll.GridView_ForScrollView;
import com.vallalor.android.mts.client.common.layout.listview.scroll.ListView_ForScrollView;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.cache.bitmap.CtsiBitmapCacheManager;
import com.vallalor.utils.DateUtil;
import com.vallalor.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 退回申请详情
 *
 */
public class Activity_RejectedApplicationDetail extends SimpleActivity {
	
	private static final String Tag="Activity_RejectedApplicationDetail";
	
	public static final int THUMB_IMAGE_WIDTH = 320;
	public static final int THUMB_IMAGE_HEIGHT = 240;
	/**
	 * Filled with the default display's metrics in onCreate; GridViewAdapter sizes every thumbnail
	 * from its widthPixels and density.
	 */
	private DisplayMetrics dm;
	
	/** 创建者 **/
	private TextView tv_creator;
	/** 创建时间 **/
	private TextView tv_createTime;
	/** 标题 **/
	private TextView tv_title;
	/** 申请内容  **/
	private TextView tv_content;
	/** 附件**/
	private RelativeLayout rlt_attachment;
	/**
	 * Shows the attachment's file name inside rlt_attachment.
	 */
	private TextView tv_attachmentName;
	/** 截至日期 **/
	private TextView tv_deadline;
	/** 当前操作人 **/
	private TextView tv_CurrentOperator;
	/**
	 * Lists processList; its adapter is attached only after a successful response brings at least
	 * one handler.
	 */
	private ListView_ForScrollView lsv_operationResult;
	/**
	 * Panel shown after a network failure or timeout; its button resends the detail request.
	 */
	private View viewReload;
	private GridView_ForScrollView gridView;
	private OperationAdapter adapter;
	private GridViewAdapter gv_adapter;
	
	/** 转派 **/
	public static final int TRANSFEROPERATION = 1;
	/** 退回 **/
	public static final int REJECTEDOPERATION = 3;	
	/**
	 * Scrolled back to the top on each onResume.
	 */
	private ScrollView scrollView;
	
	/**
	 * Read from the launching intent and sent with the first request and with every reload.
	 */
	private String applicationId;
	
	/**
	 * Backs OperationAdapter; run appends the response's handlers with addAll, and nothing here
	 * clears it.
	 */
	private ArrayList<ApplicationProcess> processList=new ArrayList<ApplicationProcess>();
	
	/**
	 * Backs GridViewAdapter; run appends the response's pictures with addAll.
	 */
	private ArrayList<NewFile> pics=new ArrayList<NewFile>();
	
	/**
	 * Set in onSuccess before the runnable is posted; OperationAdapter reads its outworker name
	 * for returned rows, so it must be set before that adapter is attached.
	 */
	private ApplicationDetail detail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_rejectedapplicationdetail);
		setTitle("详情");
		
		scrollView=(ScrollView) findViewById(R.id.scrollview);
		// dm must be populated here, before the grid adapter builds any row that reads
		// widthPixels.
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		tv_creator=(TextView) findViewById(R.id.tv_creator);
		tv_createTime=(TextView) findViewById(R.id.tv_createTime);
		tv_title=(TextView) findViewById(R.id.txv_title);
		tv_content=(TextView) findViewById(R.id.tv_content);
		tv_attachmentName=(TextView) findViewById(R.id.tv_attachmentName);
		tv_deadline=(TextView) findViewById(R.id.tv_deadline);
		tv_CurrentOperator=(TextView) findViewById(R.id.tv_CurrentOperator);
		rlt_attachment=(RelativeLayout) findViewById(R.id.rlt_attachment);
		
		// The extra key comes from Activity_RejectedApplication.
		applicationId=getIntent().getStringExtra(Activity_RejectedApplication.APPLICATIONID);
		lsv_operationResult=(ListView_ForScrollView) findViewById(R.id.lsv_operationResult);
		viewReload=findViewById(R.id.view_reload);
		// Created here but attached in run, and only when processList is non-empty.
		adapter=new OperationAdapter();
		
		gridView=(GridView_ForScrollView) findViewById(R.id.gridView);
		gv_adapter=new GridViewAdapter();
		// Attached with an empty pics list, so the grid shows nothing until run adds pictures and
		// notifies.
		gridView.setAdapter(gv_adapter);
		
		// onPrev shows the spinner; updatable, onUnavaiableNetwork, onTimeout and
		// onServerException dismiss it, and on success run dismisses it once it has finished.
		PostApplicationDetailThread thread=new PostApplicationDetailThread(Activity_RejectedApplicationDetail.this, applicationId, listener);
		thread.start();
	}
	
	@Override
	protected void onResume() {
		// Returns to the top whenever the screen comes back into view, for example after closing
		// the photo viewer.
		scrollView.smoothScrollTo(0, 0);
		super.onResume();
	}
	
	/**
	 * 附件的点击事件
	 * @param rlt
	 */
	private void clickAttachment(RelativeLayout rlt){
		// The NewFile is read from the view's tag at click time, so the caller must call setTag
		// before any click can happen.
		rlt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NewFile attachment = (NewFile) v.getTag();
				CTSIApplication app=(CTSIApplication)getApplication();
				
				// The cache manager maps a URL and file name to a local File; its exists() check
				// chooses between opening the file and downloading it.
				File file = app.getFileCacheManager().getFileByUrlAndFileName(attachment.getFile_url(), attachment.getFile_name());
				if(file.exists()){
					openAttachment(file);
				}
				else
				{
					// The listener keeps the expected cache File and opens it once the download
					// succeeds.
					new Dialog_CTCFileDownload(Activity_RejectedApplicationDetail.this, attachment.getFile_url(),attachment.getFile_name(), new OnAttachmentDownLoadListener(file)).show();
				}
			}
		});
	}
	
	private void openAttachment(File file){
		// Any exception from opening is logged through MTSUtils.write and reported with a toast
		// instead of being propagated.
		try {
			FileUtil.openFile(this, file);
		} catch (Exception e) {
			MTSUtils.write(e);
			showToast("文件打开失败");
		}
	}
	
	/**
	 * 展示图片
	 * @param img
	 * @param picFile
	 */
	private void showPic(ImageView img,final NewFile picFile){
		// Same cache lookup as for the attachment; the result decides between showing the
		// thumbnail and offering a download.
		final File file = ((CTSIApplication)getApplication()).getFileCacheManager().getFileByUrlAndFileName(picFile.getFile_url(), picFile.getFile_name());
        if(file != null && file.exists()) {
        	img.setVisibility(View.VISIBLE);
			// Cached case: loads the local file into the view, and a click opens
			// Activity_PhotoDetails for this one picture.
			CtsiBitmapCacheManager.load(this, file,img, null);
            img.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ArrayList<TaskPic> list=new ArrayList<TaskPic>();
					
					TaskPic pic=new TaskPic();
					// The cached absolute path is passed both in the file info and as the local
					// path, so the viewer reads the local copy.
					pic.setFileInfo(picFile.getFile_url(), picFile.getFile_key(), picFile.getFile_name(), file.getAbsolutePath(), picFile.getFile_size());
					pic.setLocalFilePath(file.getAbsolutePath());
					list.add(pic);
					if(list!=null&&list.size()!=0){
						Intent intent = new Intent(Activity_RejectedApplicationDetail.this, Activity_PhotoDetails.class);
						// The viewer is opened read-only.
						intent.putExtra("INTENT_TEMPLATE_ITEM_EDITABLE", false);
						intent.putExtra("INTENT_TASKPIC", G.toJson(list));
						Activity_RejectedApplicationDetail.this.startActivity(intent);
					}
					else {
						getDialogManager().showErrorAlertDialog("提示", "没有可查看图片");
					}
				}
			});
        }
        else {
        	// Uncached case: shows a placeholder drawable and makes a click start the download.
        	img.setVisibility(View.VISIBLE);
        	CtsiBitmapCacheManager.load(this, R.drawable.img_application_unload,img, null);
        	downloadPic(img, picFile);
        }
        	
	}
	
	/**
	 * Replaces the image's click listener with one that downloads the picture; after a successful
	 * download the grid is refreshed, so getView calls showPic again and takes the cached branch.
	 */
	private void downloadPic(ImageView img,final NewFile file){
		img.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new Dialog_CTCFileDownload(Activity_RejectedApplicationDetail.this, file.getFile_url(),file.getFile_name(), new OnPhotoDownLoadListener()).show();;

			}
		});
	}
	
	/**
     * 改变字体颜色
     */
    private SpannableString changeTextColor(String text,int start,int end){
    	// Returns null when text is null; start and end are character offsets of the part coloured
    	// mts_blue.
    	SpannableString msg = null;
    	if(text!=null){
    		msg=new SpannableString(text);
    		msg.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mts_blue)),start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
    	}
    	return msg;
    }
    
    /**
     * Passing true shows the panel and gives its button a handler that restarts the request and
     * hides the panel again; passing false just hides it.
     */
    private void setReloadView(boolean isVisible){
		if(isVisible){
			viewReload.setVisibility(View.VISIBLE);
			Button btnReload=(Button) viewReload.findViewById(R.id.btn_reload);
			btnReload.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					PostApplicationDetailThread thread=new PostApplicationDetailThread(Activity_RejectedApplicationDetail.this, applicationId, listener);
					thread.start();
					viewReload.setVisibility(View.GONE);
				}
			});
		}
		else {
			viewReload.setVisibility(View.GONE);
		}
	}
    
	PostApplicationDetailListener listener=new PostApplicationDetailListener() {
		
		@Override
		public void updatable() {
			// A newer app version is required, so the version dialog activity is opened instead of
			// showing details.
			dismissSpinnerDialog();
			Intent intent=new Intent(Activity_RejectedApplicationDetail.this,Activity_VersionDialog.class);
			startActivity(intent);
		}
		
		@Override
		public void onUnavaiableNetwork() {
			dismissSpinnerDialog();
			// The view change is posted through baseHandler instead of being made directly inside
			// the callback.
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
		public void onSuccess(PostApplicationDetailResponse response) {
			// A null detail posts nothing, and no other code in this callback dismisses the
			// spinner.
			detail=response.getResponse();
			if(detail!=null){
				baseHandler.post(new NotifyDataSetChangedRunable(detail));
			}
		}
		
		@Override
		public void onServerException(String message) {
			// The message is shown without posting through baseHandler.
			dismissSpinnerDialog();
			showToast(message);
		}
		
		@Override
		public void onPrev() {
			showSpinnerDialog("更新中，请稍后...");
		}
	};
    
	/**
	 * Carries the response detail to baseHandler and fills every view from it in one pass.
	 */
	class NotifyDataSetChangedRunable implements Runnable{
		
		ApplicationDetail detail;
		
		public NotifyDataSetChangedRunable(ApplicationDetail detail){
			this.detail=detail;
		}

		@Override
		public void run() {
			tv_creator.setText(detail.getOutworkerName());
			// createdTime is treated as epoch milliseconds and formatted to minutes.
			String createTime=DateUtil.Date2String(new Date(detail.getCreatedTime()), "yyyy-MM-dd HH:mm");
			tv_createTime.setText(createTime+"  "+"创建");
			tv_title.setText(detail.getTitle());
			tv_content.setText(detail.getContent());
			
			// A deadline of 0 means there is none, so the deadline line is hidden.
			if(detail.getDeadline()!=0){
				String deadline=DateUtil.Date2String(new Date(detail.getDeadline()), "yyyy-MM-dd HH:mm");
				
				// The coloured span covers only the date: "应于" has length 2 and the formatted date
				// has 16 characters, so offsets 2 to 18 are coloured.
				int startIndex="应于".length();
	    		int endIndex=startIndex+deadline.length();
	    		String str="应于"+deadline+"前完成";
				SpannableString msg=changeTextColor(str,startIndex,endIndex);
				if(msg!=null)
					tv_deadline.setText(msg);
			}	
			else {
				tv_deadline.setVisibility(View.GONE);
			}
			
			// Appended before the list's visibility and adapter are decided below.
			processList.addAll(detail.getHandlers());
			
			String realOperator=detail.getCurrentHandlerName();
			// "由" has length 1, so a three-character handler name is coloured from offset 1 to 4.
			int startIndex="由".length();
    		int endIndex=startIndex+realOperator.length();
    		String str="由"+realOperator+"处理";
    		SpannableString str1=changeTextColor(str,startIndex,endIndex);
    		if(str1!=null){
    			tv_CurrentOperator.setText(str1);
    		}
    		if(detail.getAttachment()!=null){
    			rlt_attachment.setVisibility(View.VISIBLE);
    			tv_attachmentName.setText(detail.getAttachment().getFile_name());
    			// The tag is set before clickAttachment installs the listener that reads it.
    			rlt_attachment.setTag(detail.getAttachment());
    			clickAttachment(rlt_attachment);
    		}
    		else {
    			rlt_attachment.setVisibility(View.GONE);
    		}
    		// The adapter is attached only here, after both processList and detail are filled.
    		if(processList!=null&&processList.size()>0){
    			lsv_operationResult.setVisibility(View.VISIBLE);
    			lsv_operationResult.setAdapter(adapter);
    		}
    		else {
    			lsv_operationResult.setVisibility(View.GONE);
    		}
    		
    		//照片展示
    		if(detail.getPics()!=null&&detail.getPics().size()>0){
    			gridView.setVisibility(View.VISIBLE);
    			pics.addAll(detail.getPics());
    			gv_adapter.notifyDataSetChanged();
    		}
			
			dismissSpinnerDialog();
		}
	};
	
	/**
	 * One row per ApplicationProcess: handler name, time with the operation and its coloured
	 * target, and optional comments.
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
			final ViewHolder holder;
			// Rows are inflated once and then reused through the ViewHolder kept in the view's
			// tag.
			if(convertView==null){
				convertView=LayoutInflater.from(Activity_RejectedApplicationDetail.this).inflate(R.layout.adapter_application_rejectedoperation, null);
				holder=new ViewHolder();
				holder.tv_currentHandler=(TextView) convertView.findViewById(R.id.tv_currentHandler);
				holder.tv_operation=(TextView) convertView.findViewById(R.id.tv_operation);
				holder.tv_operationContent=(TextView) convertView.findViewById(R.id.tv_operationContent);
				convertView.setTag(holder);
			}
			else {
				holder=(ViewHolder) convertView.getTag();
			}
			
			holder.tv_currentHandler.setText(processList.get(position).getHandlerName());
			
			String time=DateUtil.Date2String(new Date(processList.get(position).getCreatedTime()), "yyyy-MM-dd HH:mm");
			
			// Code 1 colours the next handler's name and code 3 colours the application's
			// outworker name; any other code leaves tv_operation unchanged, so a reused row keeps
			// its earlier text.
			if(processList.get(position).getOperation()==TRANSFEROPERATION){
				// The time has 16 characters, plus 2 spaces and 3 characters of the verb, so the
				// name's colour starts at offset 21.
				int startIndex=(time+"  "+"转派给").length();
				int endIndex=startIndex+processList.get(position).getNextHandlerName().length();
				String str=time+"  "+"转派给"+processList.get(position).getNextHandlerName();
				SpannableString msg=changeTextColor(str, startIndex, endIndex);
				holder.tv_operation.setText(msg);				
			}
			else if(processList.get(position).getOperation()==REJECTEDOPERATION){
				int startIndex=(time+"  "+"退回给").length();
				// Reads the outer detail field, so rows with code 3 need a completed response.
				int endIndex=startIndex+detail.getOutworkerName().length();
				String str=time+"  "+"退回给"+detail.getOutworkerName();
				SpannableString msg=changeTextColor(str, startIndex, endIndex);
				holder.tv_operation.setText(msg);
			}
			
			// Null comments hide the text view so that a reused row shows no stale text.
			if(processList.get(position).getComments()!=null){
				holder.tv_operationContent.setVisibility(View.VISIBLE);
				holder.tv_operationContent.setText(processList.get(position).getComments());
			}
			else {
				holder.tv_operationContent.setVisibility(View.GONE);
			}			
			
			return convertView;
		}
		
	}
	
	class ViewHolder{
		TextView tv_currentHandler;
		TextView tv_operation;
		TextView tv_operationContent;
	}
	
	/**
	 * One cell per NewFile in pics, each built by showPic.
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
			final GV_ViewHolder holder;
			if(convertView==null){
				holder=new GV_ViewHolder();
				convertView=LayoutInflater.from(Activity_RejectedApplicationDetail.this).inflate(R.layout.adapter_application_pic, null);
				holder.img_pic=(ImageView) convertView.findViewById(R.id.img_pic);
				holder.img_delete=(ImageView) convertView.findViewById(R.id.img_delete);
				convertView.setTag(holder);
			}
			else {
				holder=(GV_ViewHolder) convertView.getTag();
			}
			
			final NewFile newFile=pics.get(position);			
			if(newFile!=null){
				// Thumbnails are a third of the screen wide and a quarter high: a 1080 px screen
				// gives 360 by 270 px, with margins of 5 dp each (15 px at density 3).
				RelativeLayout.LayoutParams img_pic_params = (RelativeLayout.LayoutParams) holder.img_pic.getLayoutParams();
				img_pic_params.width = dm.widthPixels/3;
				img_pic_params.height = dm.widthPixels/4;
				img_pic_params.leftMargin = (int) (5*dm.density);
				img_pic_params.rightMargin = (int) (5*dm.density);
				img_pic_params.topMargin = (int) (5*dm.density);
				img_pic_params.bottomMargin = (int) (5*dm.density);
				holder.img_pic.setLayoutParams(img_pic_params);
				showPic(holder.img_pic, newFile);
				// The delete icon is hidden because this screen is read-only.
				holder.img_delete.setVisibility(View.GONE);
			}	
			
			return convertView;
		}
		
	}
	
	class GV_ViewHolder{
		ImageView img_delete;
		ImageView img_pic;
	}
		
	/**
	 * Opens the File captured when the download started, not the filePath passed to Success.
	 */
	class OnAttachmentDownLoadListener implements Dialog_FileDownload.OnFileDownLoadListener {
		File file;	
		public OnAttachmentDownLoadListener(File file) {
			this.file=file;
		}
		@Override
		public void OnTimeOut() {
			getDialogManager().showErrorAlertDialog("提示", getResources().getString(R.string.tips_timeout_network));
		}

		@Override
		public void OnFailed(int type, String msg) {
			getDialogManager().showErrorAlertDialog("提示", msg);
			
		}

		@Override
		public void Success(String filePath, Map<String, List<String>> headers) {
			showToast("附件下载成功");
			openAttachment(file);
		}

		@Override
		public void OnCancel(String filePath) {
			getDialogManager().showInfoAlertDialog("提示", "文件下载已取消");
		}

	}
	
	/**
	 * On success, the picture's new cache file is picked up by refreshing the grid.
	 */
	class OnPhotoDownLoadListener implements Dialog_FileDownload.OnFileDownLoadListener {

		public OnPhotoDownLoadListener() {
		}

		@Override
		public void OnTimeOut() {
			getDialogManager().showErrorAlertDialog("提示", getResources().getString(R.string.tips_timeout_network));
		}

		@Override
		public void OnFailed(int type, String msg) {
			getDialogManager().showErrorAlertDialog("提示", msg);			
		}

		@Override
		public void Success(String filePath, Map<String, List<String>> headers) {
			showToast("图片下载成功");
			// notifyDataSetChanged runs through baseHandler; the refreshed cells call showPic
			// again and now find the cached file.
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
	
}
