/*
 * Shows one video attachment in a template form and lets the user record, open, download or delete
 * it; the current attachment lives in the `video` field, and a null field means there is none.
 * Adding a video runs a permission chain: onAdd registers this item and requests photo permission,
 * doTakePicture requests sound recording, doRecordSound requests SD-card access, and doRWSDcard
 * starts the recorder. The recorded path returns through onActivityResult and becomes a NewFile
 * with an MD5. setData(NewFile) then picks the PhotoItemView mode, and getResult wraps the file
 * for saving.
 */
package com.vallalor.android.mts.client.biz.template.ui.view.items;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemContent;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemContentExtra;
import com.vallalor.android.mts.client.biz.protocal.entity.template.NewFile;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TemplateItem;
import com.vallalor.android.mts.client.biz.template.ui.view.PhotoItemView;
import com.vallalor.android.mts.client.biz.template.ui.view.items.base.Layout_Item_Base_ActivityResult;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.activity.videorecord.Activity_TakeVideo;
import com.vallalor.android.mts.client.common.dialog.download.Dialog_CTCFileDownload;
import com.vallalor.android.mts.client.common.dialog.download.Dialog_FileDownload;
import com.vallalor.android.mts.client.common.manager.permission.PermissionManagerMode;
import com.vallalor.utils.EncodeUtils;
import com.vallalor.utils.FileUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

public class Layout_Item_Video extends Layout_Item_Base_ActivityResult {


	TextView txv_name;
	private View img_required;
	PhotoItemView photoView;

	/**
	 * The current attachment. onActivityResult, setData(ItemContent) and the delete listener set
	 * it, and getResult returns null while it is null.
	 */
	NewFile video;

	public Layout_Item_Video(SimpleActivity activity, TemplateItem templateItem, boolean editable) {
		super(activity, templateItem, editable);
	}

	@Override
	public void onActivityResult(int resultCode, Intent data) {
		// Only result 41 carries a recorded path, read from an extra. Results 32 and 33 show a
		// storage-failure or cancel message, and any other code is ignored.
		if (resultCode == 41) {
			String path = data.getStringExtra(
					"preference_recordedvideo_path");
			File file = new File(path);
			// The path must name an existing regular file. Otherwise a not-found toast is shown
			// and `video` keeps its previous value.
			if (file.isFile() && file.exists()) {
				video = new NewFile();
				video.setLocalFilePath(path);
				// The MD5 is computed from the file's content and sent with it in getResult.
				video.setMd5(EncodeUtils.MD5(file));
				setData(video);
				return;
			} else {
				activity.showToast("录像文件未找到");
			}
		} else if (resultCode == 32) {
			activity.showToast("视频存储失败,请检查sd卡容量和状态");
		} else if (resultCode == 33) {
			activity.showToast("取消视频采集采集");
		}
	}
	@Override
	protected View getView() {
		View view = View.inflate(activity, R.layout.layout_template_item_photo, null);
		txv_name = (TextView) view.findViewById(R.id.txv_name);
		img_required = view.findViewById(R.id.img_required);
		photoView = (PhotoItemView) view.findViewById(R.id.photoView);
		return view;
	}

	@Override
	public void onViewCreated() {
		txv_name.setText(templateItem.getName());
		// The view is set up with position 0 because this item holds a single video.
		photoView.init(0, new MyPhoneItemListener());
		initRequired(isRequired);
		initEditable(editable);
	}
	@Override
	public void setData(ItemContent itemContent) {
		// A null itemContent or a missing extra gives a null video, so the view falls back to add
		// mode.
		video = getNewFileByItemContent(itemContent);
		setData(video);
	}
	@Override
	public ItemContent getResult() {
		ItemContent content = null;
		if (video != null) {
			content = new ItemContent();
			content.setColumnId(templateItem.getId());
			content.setType(templateItem.getType());
			ItemContentExtra exta = new ItemContentExtra();
			exta.setFile(video);
			content.setExtra(exta);
		}
		return content;
	}
	@Override
	public boolean isValidate() {
		return false;
	}
	@Override
	protected void initEditable(boolean editable) {
		photoView.setEditable(editable);
	}

	@Override
	protected void initRequired(boolean required) {
		if (required){
			img_required.setVisibility(View.VISIBLE);
		}else {
			img_required.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Rendering order: null shows add mode; an existing local or cached file is loaded; an
	 * uploaded file with no local copy shows download mode; anything else loads with null.
	 */
	private void setData(NewFile newFile) {
		if (newFile == null){
			photoView.addMode();
		}else {
			File file = getLocalFile(newFile);
			if (file != null){
				photoView.loadPic(file);
			}else {
				if (isUploadToServer(newFile)){
					photoView.downloadMode();
				}else {
					photoView.loadPic(null);
				}
			}
		}
	}

	private NewFile getNewFileByItemContent(ItemContent itemContent) {
		if (itemContent != null){
			ItemContentExtra extra = itemContent.getExtra();
			if (extra != null){
				return extra.getFile();
			}
		}
		return null;
	}
	private boolean isUploadToServer(NewFile file) {
		// A file counts as uploaded when its file_url is non-empty.
		return !TextUtils.isEmpty(file.getFile_url());
	}

	private File getLocalFile(NewFile newFile) {
		String filePath = newFile.getLocalFilePath();
		// For an uploaded file, the cache path built from its URL and name replaces the local
		// path, so only the cached copy is checked.
		if (isUploadToServer(newFile)){
			filePath = application.getFileCacheManager().getCacheFilePathByUrlAndFileName(newFile.getFile_url(), newFile.getFile_name());
		}
		if (!TextUtils.isEmpty(filePath)){
			File file = new File(filePath);
			if (file.exists()){
				return file;
			}
		}
		return null;
	}




	public void takeVideo() {
		Intent intent = new Intent(activity, Activity_TakeVideo.class);
		intent.putExtra("INTENT_RESULT_EXTRA", templateItem.getId());
		// The template item id travels under "INTENT_RESULT_EXTRA", and the request code is 10010.
		activity.startActivityForResult(intent, 10010);
	}

	private class MyPhoneItemListener implements PhotoItemView.PhotoItemListener{

		@Override
		public void onClick(int position) {
			// When there is no video, or opening it throws, the flow falls through to the toast
			// saying no app can view the video.
			if (video != null){
				File file = getLocalFile(video);
				try {
					FileUtil.openFile(activity, file);
					return;
				}catch (Exception e){
					e.printStackTrace();
				}
			}
			activity.showToast("没有可以浏览视频的软件");
		}

		@Override
		public void onDownload(int position) {
			download();
		}

		@Override
		public void onAdd() {
			if(activity != null) {
				// This item must be registered before the request so that the permission callbacks
				// below reach it.
				activity.setIPermissionManager(Layout_Item_Video.this);
				activity.requestPermission(PermissionManagerMode.MODE_TAKE_PHOTO);
			}
		}

		@Override
		public void onDelete(int position) {
			// Only the confirm button gets a listener, which clears the video.
			activity.getDialogManager().showFullDialog("提示","您确认要删除该视频吗?","删除",
					"取消",null, onDeleteClickListener, null, null);
		}
	}

	private DialogInterface.OnClickListener onDeleteClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Clearing the field and re-rendering puts the view back into add mode.
			video = null;
			setData(video);
		}
	};
	/**
	 * This needs a non-null `video` with a URL. The view reaches download mode only when setData
	 * found such a file.
	 */
	private void download() {
		Dialog_CTCFileDownload dialog = new Dialog_CTCFileDownload(activity, video.getFile_url(),
				video.getFile_name(), new AttachmentOnFileDownloadListener());
		dialog.show();
	}
	private class AttachmentOnFileDownloadListener implements Dialog_FileDownload.OnFileDownLoadListener{
		@Override
		public void OnTimeOut() {
			activity.showToast("附件下载失败");
		}

		@Override
		public void OnFailed(int errorCode, String result) {
			activity.showToast("附件下载失败:"+result);
		}

		@Override
		public void Success(String s, Map<String, List<String>> map) {
			// On success the view is re-rendered, so getLocalFile looks for the cached copy again.
			setData(video);
		}

		@Override
		public void OnCancel(String s) {
			activity.showToast("已取消附件下载");
		}
	}

	/**
	 * Each permission callback requests the next permission. The SD-card step ends the chain by
	 * launching the recorder.
	 */
	@Override
	public void doTakePicture() {
		if(activity != null) {
			activity.requestPermission(PermissionManagerMode.MODE_RECORD_SOUND);
		}
	}

	@Override
	public void doRWSDcard() {
		takeVideo();
	}

	@Override
	public void doRecordSound() {
		if(activity != null) {
			activity.requestPermission(PermissionManagerMode.MODE_RW_SDCARD);
		}
	}

	@Override
	public void doRequestPermissionFailed(String content) {
		if(activity != null) {
			activity.showToast(content);
		}
	}
}
