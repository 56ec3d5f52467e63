/*
 * Shows one notice, passed as JSON in the launching intent, and lets the user open or download its
 * attachment. onCreate fills the text views and shows the attachment row only when the notice has
 * a file with a non-empty URL. That row reads "本地" when a cached copy already exists. Tapping the
 * row calls attachment(), which either opens the cached file or asks before downloading it. A
 * successful download calls attachment() again. When the intent says the notice was unread, its id
 * is saved to the local status store and a BROADCAST_CHECK_NOTICESTATUS broadcast is sent.
 */
package com.vallalor.android.mts.client.biz.notification.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.Interface.NoticeStatusInterface;
import com.vallalor.android.mts.client.biz.Interface.imp.NoticeStatusImp;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.dialog.download.Dialog_FileDownload;
import com.vallalor.android.mts.client.common.dialog.download.Dialog_URLFileDownload;
import com.vallalor.android.mts.client.entity.biz.Notice;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.cache.file.FileCacheManager;
import com.vallalor.utils.DateUtil;
import com.vallalor.utils.Utils;

import java.io.File;
import java.util.List;
import java.util.Map;

 /**
 * 通知详情页面
 *
 */
public class Activity_NoticeDetail extends SimpleActivity{
	
	private TextView txv_title;
	private TextView txv_creator;
	private TextView txv_createtime;
	private TextView txv_describe;
	TextView txv_attachment;//附件名称
	TextView txv_attachmentsize;//附件大小
	View layout_attachment;
	private static final String TAG = "Activity_NoticeDetail";
	/**
	 * Parsed from the "json" extra in onCreate. The helper methods all read its file fields, so
	 * they must only run after onCreate has set it.
	 */
	Notice notice;
	
	private NoticeStatusInterface noticeStatusImp;
	 
	private View.OnClickListener onViewClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the attachment row is handled here, and the listener is attached only when
			// hasAttachment() is true.
			if (v == layout_attachment) {
				attachment();
			}
		}
	};
	
    /**
     * 下载附件提示对话框事件监听
     */
    private DialogInterface.OnClickListener onDownloadClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        	// Reached from the download prompt in attachment(). It fetches the notice file's URL
        	// under its file name, and listener handles the outcome.
        	new Dialog_URLFileDownload(Activity_NoticeDetail.this, notice.getFile().getUrl(), notice.getFile().getName(), listener).show();
        }
     };
     
 	/**
 	 * 附件下载监听器
 	 */
     private Dialog_FileDownload.OnFileDownLoadListener listener = new Dialog_FileDownload.OnFileDownLoadListener() {
    	 
 		@Override
 		public void Success(String fileName, Map<String, List<String>> headers) {
 			// Re-runs the cache check. If the file is now found, it is opened; otherwise the
 			// download prompt is shown again.
 			attachment();
 		}

 		@Override
 		public void OnTimeOut() {
 			showToast(getResources().getString(R.string.tips_timeout_network));
 		}

 		@Override
 		public void OnFailed(int statueCode, String reasonString) {
 			showToast("附件下载失败:" + reasonString);
 		}

 		@Override
 		public void OnCancel(String fileName) {
 			showToast("取消附件下载");
 		}
    };


 	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_noticedetail2);
		setTitle("通知详情");
		noticeStatusImp = new NoticeStatusImp(this);
		txv_title = (TextView)findViewById(R.id.txv_title);
		txv_creator = (TextView)findViewById(R.id.txv_creator);
		txv_createtime = (TextView)findViewById(R.id.txv_createtime);
		txv_describe = (TextView)findViewById(R.id.txv_describe);
		txv_attachment = (TextView)this.findViewById(R.id.txv_attachment);//附件名称
		txv_attachmentsize = (TextView)this.findViewById(R.id.txv_attachmentsize);
		layout_attachment = findViewById(R.id.layout_attachment);//打开附件控件初始化
		Intent intent = getIntent();
		// The list screen puts G.toJson(notice) under "json", and this screen reads it back into a
		// Notice.
		notice = G.fromJson(intent.getStringExtra("json"), Notice.class);
		txv_title.setText(notice.getName());
		txv_creator.setText("来自: "+notice.getCreaterName());
		txv_createtime.setText(DateUtil.getTimeFormat(notice.getAddTime()));
		txv_describe.setText(notice.getContent());
		//附件打开
		if(hasAttachment()){
			layout_attachment.setVisibility(View.VISIBLE);//可见的
			txv_attachment.setText(notice.getFile().getName()); //通知文件名题目显示
			// The server-given size shows first and is replaced by "本地" just below when a cached
			// copy exists.
			txv_attachmentsize.setText(notice.getFile().getSize());//通知文件大小显示
			layout_attachment.setOnClickListener(onViewClickListener);
			if(isAttachmentExsit()){
				txv_attachmentsize.setText("本地");
			}
		}else{
			layout_attachment.setVisibility(View.GONE);
		}
		// A missing extra defaults to 0, so such a launch is treated as the first read of the
		// notice.
		int readStatus = intent.getIntExtra("readStatus", 0);
		if(readStatus == 0){
			try {
				// The saved id is what the list screen's refreshMoreNoticeState and
				// NotificationDataManager count as a read notice. If the save throws, the
				// broadcast is skipped and the error is only logged.
				noticeStatusImp.saveNewNoticeStatus(notice.getId());
				Intent i = new Intent("BROADCAST_CHECK_NOTICESTATUS");
				sendBroadcast(i);//发送广播检查通知状态
			} catch (SqliteException e) {
				MTSUtils.write(e);
			}
		}else{
			try {
				// For a notice that was already read, the broadcast goes out only when the status
				// store holds at least one record.
				int count =noticeStatusImp.countOfNoticeStatus();
				if( count > 0){
					Intent i = new Intent("BROADCAST_CHECK_NOTICESTATUS");
					sendBroadcast(i);//发送广播检查通知状态
				}
			} catch (SqliteException e) {
				MTSUtils.write(e);
			}
		}
	}
 	
 	/**
 	 * 判断附件是否存在
 	 * @return true,存在，false 不存在
 	 */
 	private boolean isAttachmentExsit(){
		// Checking hasAttachment() first guarantees getFile() is non-null before its URL and name
		// are used.
		if(!hasAttachment())
			return false;
		FileCacheManager manager = getDefaultApplication().getFileCacheManager();
		File f = manager.getFileByUrlAndFileName(notice.getFile().getUrl(), notice.getFile().getName());
		return f.exists();
	}
 	
 	/**
 	 * 是否存在附件
 	 * @return true, 存在，false 不存在
 	 */
 	private boolean hasAttachment(){
 		// A file object whose URL is null or empty counts as no attachment.
 		return notice.getFile() != null && !TextUtils.isEmpty(notice.getFile().getUrl());
 	}
 	
 	/**
 	 * 打开附件
 	 */
 	private void attachment(){
 		// Without an SD card, an error alert is shown and nothing is opened or downloaded.
 		if(!Utils.IsSDCardAvailable()){
 			this.getDialogManager().showErrorAlertDialog("错误", "请检查手机的SD存储卡！");
 			return; 
 		}
 		FileCacheManager manager  = getDefaultApplication().getFileCacheManager();
 		if(isAttachmentExsit()){
 			// Keeps the label in step when a file that has just been downloaded is opened through
 			// the Success callback.
 			this.txv_attachmentsize.setText("本地");//提示大小在本地因为存在时
 			try{
 				// Any failure to open the file is turned into a toast and logged, so it does not
 				// propagate.
 				manager.openFileByUrl(this, notice.getFile().getUrl(), notice.getFile().getName());
 			}catch(Exception e){
 				showToast("打开文件失败");
 				MTSUtils.write(e);
 			}
 		}else{
 			// onDownloadClickListener is the only non-null listener passed, and it starts the
 			// download.
 			this.getDialogManager() .showFullDialog("下载附件", "是否开始下载当前任务附件？", "下载", "取消",
 	                  	null, onDownloadClickListener, null, null);
 		}
 	}
}
