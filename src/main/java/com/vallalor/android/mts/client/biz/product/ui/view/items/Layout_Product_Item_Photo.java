/*
 * Provides a photo item for a product form: a title from its PicSetting, a required marker kept
 * invisible, and a PhotoItemView that shows one picture or offers to add or download it. The
 * current picture lives in pic. Every change to it, whether a camera result, loaded data, a delete
 * confirmation or a finished download, goes through the private setData, which picks the view
 * mode. Adding a photo runs as a chain. onAdd registers this item as the activity's permission
 * handler and asks for camera access. doTakePicture then asks for storage access, and doRWSDcard
 * starts the camera screen, whose result comes back to onActivityResult.
 */
package com.vallalor.android.mts.client.biz.product.ui.view.items;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.product.model.bean.DistributionPic;
import com.vallalor.android.mts.client.biz.product.model.bean.DistributionProduct;
import com.vallalor.android.mts.client.biz.product.model.bean.PicSetting;
import com.vallalor.android.mts.client.biz.product.ui.view.items.base.Layout_Product_Item_Base_ActivityResult;
import com.vallalor.android.mts.client.biz.template.ui.view.PhotoItemView;
import com.vallalor.android.mts.client.biz.workflow.model.bean.node.NewFilesInfo;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.activity.photodisplay.Activity_TakePhoto;
import com.vallalor.android.mts.client.common.dialog.download.Dialog_CTCFileDownload;
import com.vallalor.android.mts.client.common.dialog.download.Dialog_FileDownload;
import com.vallalor.android.mts.client.common.manager.permission.PermissionManagerMode;
import com.vallalor.utils.EncodeUtils;
import com.vallalor.utils.FileUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 上下文表单动态模板的照片单项视图
 */
public class Layout_Product_Item_Photo extends Layout_Product_Item_Base_ActivityResult {

	private TextView txv_name;
	private View img_required;
	
	private PhotoItemView photoView;

	/**
	 * The current picture, or null when none is attached. A camera result or loaded data replaces
	 * it, and a delete clears it.
	 */
	private NewFilesInfo pic;

	private String templateName;

	/**
	 * Appended to the picture name when naming a new photo; for example, name "Receipt" and num 2
	 * give "Receipt2".
	 */
	private int num;

	public Layout_Product_Item_Photo(SimpleActivity activity,
									                 PicSetting picSetting,
                                   boolean editable, int num){
		super(activity, picSetting, editable);
		this.num=num;
	}

	@Override
	public void onActivityResult(int resultCode, Intent data) {
		// The returned path must be an existing regular file before a record is built with its
		// MD5. If the file is missing, the previous picture stays in place and only a toast is
		// shown.
		if (resultCode == Activity_TakePhoto.RESULTCODE_SUCCESS_PHOTO) {
			String finalFilePath = data.getStringExtra("Intent_Return_PhotoPath");
			File f = new File(finalFilePath);
			if(f.isFile() && f.exists()){
				pic = new NewFilesInfo();
				pic.setLocalFilePath(finalFilePath);
			    pic.setMd5(EncodeUtils.MD5(f));
				setData(pic);
			}else{
				activity.showToast("拍照文件未找到");
			}
		} else if(resultCode == Activity_TakePhoto.RESULTCODE_CREATEFILE_FAILED){
			activity.showToast("照片存储失败,请检查sd卡容量和状态");
		} else if(resultCode == Activity_TakePhoto.RESULTCODE_CANCEL){
			activity.showToast("取消照片采集");
		}

	}

	@Override
	protected View getView() {
		View view=View.inflate(activity, R.layout.layout_template_item_photo, null);
		txv_name=(TextView) view.findViewById(R.id.txv_name);
		img_required=  view.findViewById(R.id.img_required);
		photoView=(PhotoItemView) view.findViewById(R.id.photoView);
		return view;
	}

	@Override
	public void onViewCreated() {
		txv_name.setText(picSetting.getPicName());
		// INVISIBLE hides the marker but keeps its space in the row.
		img_required.setVisibility(View.INVISIBLE);
		photoView.init(0, new MyPhoneItemListener());
		initEditable(editable);
	}

	@Override
	public void setData(DistributionProduct product, DistributionPic distributionPic) {
		if (distributionPic != null) {
			// A DistributionPic without a file gives a null pic here, which leads to add mode.
			pic = getNewFileByPicSetting(distributionPic);
			setData(pic);
		} else{
			setData(null);
		}
	}

	@Override
	public DistributionProduct getProductResult() {
		return null;
	}

	@Override
	public DistributionPic getPicResult() {
		// Every branch sets the setting's picture name, and the file is the current pic or null.
		DistributionPic distributionPic = pic != null ? new DistributionPic() : new DistributionPic();
		if(pic != null){
			distributionPic.setPicName(picSetting.getPicName());
			distributionPic.setFile(pic);
		}else{
			distributionPic.setPicName(picSetting.getPicName());
			distributionPic.setFile(null);
		}
		return distributionPic;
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
	protected void initRequired(boolean isRequired) {

	}

	/**
	 * Chooses the view mode. No picture shows the add button, and a file found locally or in the
	 * cache is displayed. An uploaded picture that is not cached yet shows download mode, and any
	 * other picture passes a null file to loadPic.
	 */
	private void setData(NewFilesInfo pic){
		if(pic==null){
			photoView.addMode();
		}else{
			File file=getLocalFile(pic);
			if(file!=null){
				photoView.loadPic(file);
			}else{
				if(isUploadToServer(pic)){
					photoView.downloadMode();
				} else {
					photoView.loadPic(null);
				}
			}
		}
	}

	public void setTemplateName(String templateName){
		this.templateName=templateName;
	}

	/**
	 * 如果图片本地和服务器都没有json对象会传null
	 */
	private NewFilesInfo getNewFileByPicSetting(DistributionPic distributionPic) {
		return distributionPic!=null?distributionPic.getFile():null;
	}

	private boolean isUploadToServer(NewFilesInfo file){
		return !TextUtils.isEmpty(file.getFile_url());
	}

	private File getLocalFile(NewFilesInfo pic){
		String filePath=pic.getLocalFilePath();
		// For an uploaded picture, the cache path built from its URL and file name replaces the
		// local path. The camera's local path is therefore used only while the picture has no URL.
		if(isUploadToServer(pic)){
			filePath=application.getFileCacheManager().getCacheFilePathByUrlAndFileName(pic.getFile_url(),pic.getFile_name());
		}
		if(!TextUtils.isEmpty(filePath)){
			File file=new File(filePath);
			if(file.exists())return file;
		}
		return null;
	}
	
	private class MyPhoneItemListener implements PhotoItemView.PhotoItemListener{

		@Override
		public void onClick(int position) {
			// When there is no picture, or opening the file throws, the user gets the same toast.
			if(pic!=null){
				File file=getLocalFile(pic);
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
			if (activity!=null)
			{
				// The item is registered as the permission handler before the request, so the
				// outcome reaches the permission overrides below.
				activity.setIPermissionManager(Layout_Product_Item_Photo.this);
				activity.requestPermission(PermissionManagerMode.MODE_TAKE_PHOTO);
			}
		}

		@Override
		public void onDelete(int position) {
			activity.getDialogManager().showFullDialog("提示"
					, "您确认要删除这张照片吗?", "删除", "取消", null,
					onDeleteClickListener, null, null);
		}
		
	}
	
	private DialogInterface.OnClickListener onDeleteClickListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Clearing pic before setData switches the view back to add mode and makes
			// getPicResult report no file.
			pic = null;
			setData(pic);
		}
	};

	private class AttachmentOnFileDownloadListener implements Dialog_FileDownload.OnFileDownLoadListener{

		@Override
		public void OnTimeOut() {
			activity.showToast("附件下载失败");
		}

		@Override
		public void OnFailed(int returnCode, String errorMsg) {
			activity.showToast("附件下载失败:"+errorMsg);
		}

		@Override
		public void Success(String fileDir, Map<String, List<String>> header) {
			// A finished download runs setData again, so the view is rebuilt from the cache lookup
			// in getLocalFile.
			setData(pic);
		}

		@Override
		public void OnCancel(String cancelFileDir) {
			activity.showToast("已取消附件下载");
		}
	}

	private void download() {
		// Uses the URL and file name of the current pic. setData shows download mode only for a
		// pic that has a URL.
		Dialog_CTCFileDownload dialog = new Dialog_CTCFileDownload(activity,pic.getFile_url(),pic.getFile_name(),
				new AttachmentOnFileDownloadListener());
		dialog.show();
	}

	@Override
	public void doTakePicture() {
		if (activity!=null)
		{
			activity.requestPermission(PermissionManagerMode.MODE_RW_SDCARD);
		}
	}
	@Override
	public void doRWSDcard() {
		// The photo is named from the picture name plus num. templateName is whatever
		// setTemplateName last stored, or null if it was never called.
		Activity_TakePhoto.TakePhoto(activity, RequestCode, picSetting.getPicName()+ num,templateName);
	}
	@Override
	public void doRequestPermissionFailed(String msg) {
		if (activity!=null)
		{
			activity.showToast(msg);
		}
	}
}
