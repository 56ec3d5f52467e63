/*
 * Shows a single handwritten-signature field of a template form, reusing the photo item layout
 * with one PhotoItemView slot. The current signature lives in pic, which setData(ItemContent)
 * reads from the content's extra, onActivityResult builds from a file returned by the signature
 * screen, and deletion sets to null. Each change goes through setData(NewFile), which puts the
 * slot in add, picture or download mode. getResult wraps pic in a new ItemContent, or returns null
 * when there is none. A finished download calls setData(pic) again, so the newly cached file is
 * shown.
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
import com.vallalor.android.mts.client.common.activity.photodisplay.Activity_Signature;
import com.vallalor.android.mts.client.common.dialog.download.Dialog_CTCFileDownload;
import com.vallalor.android.mts.client.common.dialog.download.Dialog_FileDownload;
import com.vallalor.utils.EncodeUtils;
import com.vallalor.utils.FileUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

public class Layout_Item_Signature extends Layout_Item_Base_ActivityResult{

	TextView txv_name;
	PhotoItemView photoView;
	/**
	 * Current signature file; null means no signature, which puts the slot in add mode and makes
	 * getResult return null.
	 */
	NewFile pic;

	private View img_required;

	public Layout_Item_Signature(SimpleActivity activity, TemplateItem templateItem, boolean editable) {
		super(activity, templateItem, editable);

	}

	/**
	 * 手写签名成功后设置到列表
	 */
	@Override
	public void onActivityResult(int resultCode,Intent data) {
		// A success counts only if the returned path names an existing regular file. The new
		// NewFile carries just a local path and an MD5 of its bytes and has no URL, so setData
		// shows it straight from disk.
		if (resultCode == Activity_Signature.RESULTCODE_SUCCESS)
		{
			String finalFilePath = data.getStringExtra("Intent_Return_PhotoPath");
			File file = new File(finalFilePath);

			if(file.isFile() && file.exists()){
				//手写模式
				pic = new NewFile();
				pic.setLocalFilePath(finalFilePath);
				pic.setMd5(EncodeUtils.MD5(file));
				setData(pic);

			}else{
				activity.showToast("签名文件未找到");
			}
		}else if(resultCode == Activity_Signature.RESULTCODE_SAVE_FAILED){
			activity.showToast("签名文件存储失败,请检查sd卡容量和状态");
		}else if(resultCode == Activity_Signature.RESULTCODE_CANCEL){
			activity.showToast("取消手写签名");
		}
	}

	@Override
	protected View getView() {
		View view = View.inflate(activity, R.layout.layout_template_item_photo, null);
		txv_name = (TextView)view.findViewById(R.id.txv_name);
		img_required = view.findViewById(R.id.img_required);

		photoView = (PhotoItemView)view.findViewById(R.id.photoView);
		return view;
	}

	@Override
	public void onViewCreated() {
		txv_name.setText(templateItem.getName());
		// Position 0 is the only slot, and every listener method ignores the position it receives.
		photoView.init(0, new MySignatureItemListener());
		initEditable(editable);
		initRequired(isRequired);
	}

	@Override
	public void setData(ItemContent itemContent) {
		// A null content, or one without an extra, yields null, which returns the slot to add
		// mode.
		pic = getNewFileByItemContent(itemContent);
		setData(pic);
	}

	@Override
	public ItemContent getResult() {
		ItemContent content = null;
		if (pic != null) {
			content = new ItemContent();
			content.setColumnId(templateItem.getId());
			content.setType(templateItem.getType());
			ItemContentExtra exta = new ItemContentExtra();
			// The extra holds the same NewFile object as pic, not a copy.
			exta.setFile(pic);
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
		if (required) {
			img_required.setVisibility(View.VISIBLE);
		} else {
			img_required.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Picks the slot mode. No file shows add; a file found on disk, checked in the download cache
	 * first, is loaded; a file with a URL but no local copy waits for download; otherwise loadPic
	 * receives null.
	 */
	private void setData(NewFile newFile) {
		if (newFile == null) {
			photoView.addMode();

		} else {
			//首先获取本地文件
			File file = getLocalFile(newFile);
			if (file != null) {
				photoView.loadPic(file);
			} else if (isUploadToServer(newFile)) {
				photoView.downloadMode();
			} else {
				photoView.loadPic(null);
			}
		}
	}


	private class MySignatureItemListener implements PhotoItemView.PhotoItemListener {
		@Override
		public void onClick(int position) {
			// Opens the local copy in an external viewer. A null pic, or any exception from the
			// open call, falls through to the same toast.
			if (pic != null) {
				//首先尝试使用本地文件
				File file = getLocalFile(pic);
				try {
					FileUtil.openFile(activity, file);
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			activity.showToast("没有可以浏览图片的软件");
		}

		@Override
		public void onDownload(int position) {
			download();
		}

		@Override
		public void onAdd() {
			// Starts the signature screen with request code 10010 and this template item's id.
			Activity_Signature.startToActivity_Signature(activity
					,10010
					,templateItem.getId());
		}

		@Override
		public void onDelete(int position) {
			// Only onDeleteClickListener is passed among the button listeners; it sets pic to null
			// and puts the slot back in add mode.
			activity.getDialogManager().showFullDialog("提示", "您确认要删除这张签名吗?", "删除", "取消",
					null, onDeleteClickListener, null, null);
		}
	}

	private DialogInterface.OnClickListener onDeleteClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			pic = null;
			setData(pic);
		}
	};

	private void download() {
		// Needs pic to have a URL, which the download mode chosen by setData ensures. On success,
		// setData(pic) looks the file up in the cache by the same URL and file name.
		Dialog_CTCFileDownload dialog = new Dialog_CTCFileDownload(activity,
				pic.getFile_url(), pic.getFile_name(), new AttachmentOnFileDownloadListener());
		dialog.show();
	}

	private class AttachmentOnFileDownloadListener
			implements Dialog_FileDownload.OnFileDownLoadListener {
		@Override
		public void OnTimeOut() {
			activity.showToast("附件下载失败");
		}

		@Override
		public void OnFailed(int statisticsCode, String responseContent) {
			activity.showToast("附件下载失败:" + responseContent);
		}

		@Override
		public void Success(String targetFilePath, Map<String, List<String>> responseHeaders) {
			setData(pic);
		}

		@Override
		public void OnCancel(String targetFilePath) {
			activity.showToast("已取消附件下载");
		}
	}


	/**
	 * A non-empty URL counts as uploaded, which also makes getLocalFile look in the download cache
	 * instead of at the local path.
	 */
	private boolean isUploadToServer(NewFile newFile) {
		return !TextUtils.isEmpty(newFile.getFile_url());
	}


	private File getLocalFile(NewFile newFile) {
		String filePath = newFile.getLocalFilePath();
		// Once a URL exists the local path is ignored. A file with both a URL and a local path,
		// but no download yet, therefore returns null even if the local file exists.
		if (isUploadToServer(newFile))
			filePath = application.getFileCacheManager()
					.getCacheFilePathByUrlAndFileName(newFile.getFile_url(), newFile.getFile_name());

		if (!TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			if (file.exists()) {
				return file;
			}
		}
		return null;
	}


	private NewFile getNewFileByItemContent(ItemContent itemContent) {
		if (itemContent != null) {
			ItemContentExtra extra = itemContent.getExtra();
			if (extra != null) return extra.getFile();
		}
		return null;
	}


	String templateName;
	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}
}
