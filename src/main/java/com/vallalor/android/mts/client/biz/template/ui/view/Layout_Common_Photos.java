/*
 * Shows up to five photo slots for a task form. Each slot either displays a picture, downloads it,
 * or adds a new one from the camera. setDatas or addPic fill the internal list of TaskPic, and
 * refresh redraws all five PhotoItemView slots from that list. Taps on a slot come back through a
 * listener that knows the slot's index. Capture goes through Activity_TakePhoto, so the owning
 * activity must pass its result to onActivityResult, which adds the new picture and refreshes.
 * Every change ends in refresh, which also reports the list to the OnDataChangedListener.
 */
package com.vallalor.android.mts.client.biz.template.ui.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TaskPic;
import com.vallalor.android.mts.client.biz.protocal.watermark.WaterMarkCheck;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.activity.photodisplay.Activity_TakePhoto;
import com.vallalor.android.mts.client.common.application.CTSIApplication;
import com.vallalor.android.mts.client.common.dialog.download.Dialog_CTCFileDownload;
import com.vallalor.android.mts.client.common.dialog.download.Dialog_FileDownload;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.logs.Logger;
import com.vallalor.utils.EncodeUtils;
import com.vallalor.utils.FileUtil;
import com.vallalor.utils.PermissionUtil;
import com.vallalor.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 通用照片
 */

public class Layout_Common_Photos extends FrameLayout {
	/**
	 * Number of slots, which must equal the five PhotoItemView ids wired in initViews, because the
	 * refresh loops read picViews.get(i) for i up to MAX.
	 */
	private static final int MAX = 5;
	/**
	 * The list the slots mirror: element i is drawn in slot i.
	 */
	ArrayList<TaskPic> pics = new ArrayList<TaskPic>();

	OnDataChangedListener onDataChangedListener;
	boolean editable = false;

	public static final int requestCode = 2000;

	CTSIApplication application;
	SimpleActivity activity;

	ArrayList<PhotoItemView> picViews = new ArrayList<PhotoItemView>();

	String templateName;


	/**
	 * The context is cast to SimpleActivity, so this view only works inside such an activity;
	 * dialogs, toasts and camera launches all go through it.
	 */
	public Layout_Common_Photos(Context context, AttributeSet attrs) {
		super(context, attrs);

		activity = (SimpleActivity) context;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.layout_common_photo, this);

		application = (CTSIApplication) context.getApplicationContext();
		initViews();
	}

	/**
	 * Each listener is built with its own slot index, and the order of picViews must follow those
	 * indices, since refresh pairs pics.get(i) with picViews.get(i).
	 */
	private void initViews() {

		PhotoItemView picview0 = (PhotoItemView) findViewById(R.id.picview0);
		picview0.init(0, new MyPhotoItemListener(0));

		PhotoItemView picview1 = (PhotoItemView) findViewById(R.id.picview1);
		picview1.init(1, new MyPhotoItemListener(1));

		PhotoItemView picview2 = (PhotoItemView) findViewById(R.id.picview2);
		picview2.init(2, new MyPhotoItemListener(2));

		PhotoItemView picview3 = (PhotoItemView) findViewById(R.id.picview3);
		picview3.init(3, new MyPhotoItemListener(3));

		PhotoItemView picview4 = (PhotoItemView) findViewById(R.id.picview4);
		picview4.init(4, new MyPhotoItemListener(4));

		picViews.add(picview0);
		picViews.add(picview1);
		picViews.add(picview2);
		picViews.add(picview3);
		picViews.add(picview4);
	}

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    /**
     * The exceed flag is true only when more than MAX pictures are held; e.g. setDatas with six
     * pictures shows the first five and reports exceed as true.
     */
    private void refresh() {
		if (editable) {
			refreshWhenEditable();
		} else {
			refreshWhenUneditable();
		}
		if (onDataChangedListener != null) {
			onDataChangedListener.onChanged(this, pics, pics.size() > MAX);

		}
	}

	/**
	 * Example: with 2 pictures, slots 0 and 1 load their files, slot 2 becomes the add button, and
	 * slots 3 and 4 are empty. With 5 pictures no slot becomes an add button.
	 */
	private void refreshWhenEditable() {
		for (int i = 0; i < MAX; i++) {
			PhotoItemView photoItemView = picViews.get(i);
			if (pics.size() > i) {
				TaskPic pic = pics.get(i);
				File f = getFileByTaskPic(pic);
				photoItemView.loadPic(f);
			} else if (i == pics.size()) {
				photoItemView.addMode();
			} else {
				photoItemView.emptyMode();
			}
		}
	}

	/**
	 * Read-only mode never offers an add slot, and a picture whose file is not on disk shows as
	 * downloadable instead.
	 */
	private void refreshWhenUneditable() {
		for (int i = 0; i < MAX; i++) {
			PhotoItemView photoItemView = picViews.get(i);
			if (pics.size() > i) {
				TaskPic pic = pics.get(i);
				File f = getFileByTaskPic(pic);
				if (f.exists()) {
					photoItemView.loadPic(f);
				} else {
					photoItemView.downloadMode();
				}
			} else {
				photoItemView.emptyMode();
			}
		}
	}

	public void setOnDataChangedListener(OnDataChangedListener onDataChangedListener) {
		this.onDataChangedListener = onDataChangedListener;
	}

	/**
	 * setEditable is pushed to the item views only when the mode changes. The given list is copied
	 * into the internal list, and null leaves it empty.
	 */
	public void setDatas(ArrayList<TaskPic> pics, boolean editable) {
		if (this.editable != editable) {
			this.editable = editable;
			for (PhotoItemView view : picViews) {
				view.setEditable(editable);
			}
		}

		this.pics.clear();
		if (pics != null)
			this.pics.addAll(pics);
		refresh();
	}

	/**
	 * No slot limit is checked here; only takePhoto refuses once MAX pictures are held.
	 */
	public void addPic(TaskPic pic) {
		pics.add(pic);
		refresh();
	}

	/**
	 * A non-empty file URL wins over the local path: the file is looked up in the application's
	 * file cache by URL and name, so downloaded pictures and fresh captures resolve differently.
	 */
	private File getFileByTaskPic(TaskPic pic) {
		String filepath = pic.getLocalFilePath();
		if (!TextUtils.isEmpty(pic.getFile_url())) {
			filepath = application.getFileCacheManager().getCacheFilePathByUrlAndFileName(pic.getFile_url(), pic.getFile_name());
		}
		File file_img = new File(filepath);

		if (null != file_img && !file_img.exists()) {
			Logger.d("文件不存在：" + filepath);
		}
		return file_img;
	}

	public boolean takePhoto() {
		return takePhoto("通用模板");
	}

	/**
	 * Checks run in this order: location permission, then network, but only when the watermark
	 * policy disallows capture without network or GPS, then free slots. Returns true only when the
	 * camera activity was actually started.
	 */
	public boolean takePhoto(String templateName) {
		this.templateName = templateName;
		if (WaterMarkCheck.getInstance().isNeedLocation()) {
			if (!PermissionUtil.isLocationPermissionAvaliable(activity)){
				activity.getDialogManager().showErrorAlertDialog("提示", "请开启外勤助手的定位权限!");
				return false;
			}
			if (!WaterMarkCheck.getInstance().isNoNetWorkOrGPSAllowTakePhoto()) {
				boolean available = Utils.IsNetworkAvailable(activity);
				if (!available) {
					activity.getDialogManager().showFullDialog("提示", "您的定位需要网络支持,请检查您的网络配置", "设置", "关闭", null, settingNetworklistener, null, null);
					return false;
				}
			}
		}
		// With all five slots used this returns false without showing anything.
		if (pics.size() < MAX) {
			Activity_TakePhoto.TakePhoto(activity, Layout_Common_Photos.requestCode, "", templateName);
			return true;
		} else {
			return false;
		}

	}

	/**
	 * A success result builds a TaskPic from the returned path, file name and MD5 of the file,
	 * then adds it.
	 */
	public void onActivityResult(int rc, int resultCode, Intent data) {
		if (rc == Layout_Common_Photos.requestCode && resultCode == Activity_TakePhoto.RESULTCODE_SUCCESS_PHOTO) {
			String finalFilePath = data.getStringExtra("Intent_Return_PhotoPath");
			File file = new File(finalFilePath);
			if (file.isFile() && file.exists()) {
				TaskPic pic = new TaskPic();
				pic.setLocalFilePath(finalFilePath);
				pic.setFile_name(file.getName());
				pic.setMd5(EncodeUtils.MD5(file));
				addPic(pic);
			} else {
				activity.showToast("拍照文件未找到");
			}
		} else if (resultCode == Activity_TakePhoto.RESULTCODE_CREATEFILE_FAILED) {
			activity.showToast("照片存储失败,请检查sd卡容量和状态");
		} else if (resultCode == Activity_TakePhoto.RESULTCODE_CANCEL) {
			activity.showToast("取消照片采集");
		}
	}

	/**
	 * Returns the internal list itself, so changes made by a caller skip refresh and the listener.
	 */
	public ArrayList<TaskPic> getPics() {
		return pics;
	}

	LayoutInflater mInflater;

	/**
	 * Opens the system wireless settings; if no activity handles that intent, a toast is shown
	 * instead.
	 */
	private DialogInterface.OnClickListener settingNetworklistener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			try {
				// 用Intent打开sdk自带的setting的Activity
				Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
				activity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				String message = activity.getResources().getString(R.string.wireless_settings_error);
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		};

	};

	class MyPhotoItemListener implements PhotoItemView.PhotoItemListener {
		int position;

		public MyPhotoItemListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(int position) {

			try {
				// Any failure here, including an index with no picture, is logged and reported
				// with the same no-viewer toast.
				TaskPic pic = pics.get(position);
				FileUtil.openFile(activity, getFileByTaskPic(pic));
			} catch (Exception e) {
				MTSUtils.write(e);
				activity.showToast("没有可以浏览图片的软件");
			}

		}

		@Override
		public void onDownload(int position) {
			download(position);
		}

		@Override
		public void onAdd() {
			takePhoto();
		}

		@Override
		public void onDelete(int position) {
			activity.getDialogManager().showFullDialog("提示", "您确认要删除此照片吗?", "删除", "取消", null, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The size is checked again at confirm time because the list can change while
					// the dialog is open.
					if (pics != null && pics.size() > position) {
						pics.remove(position);
						refresh();
					}
				}
			}, null, null);
		}

	}

	private void download(int position) {
		TaskPic pic = pics.get(position);
		// The listener keeps the slot index for this download.
		Dialog_CTCFileDownload dialog = new Dialog_CTCFileDownload(getContext(), pic.getFile_url(), pic.getFile_name(), new OnPhotoDownloadListener(position));
		dialog.show();
	}

	private class OnPhotoDownloadListener implements Dialog_FileDownload.OnFileDownLoadListener {

		int position;

		OnPhotoDownloadListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public void OnTimeOut() {

			activity.showToast("附件下载失败");
		}

		@Override
		public void OnFailed(int type, String message) {
			activity.showToast("附件下载失败:" + message);
		}

		/**
		 * refresh resolves every file again, so a slot whose cached file now exists is drawn as
		 * loaded.
		 */
		@Override
		public void Success(String filePath, Map<String, List<String>> headers) {
			refresh();
		}

		@Override
		public void OnCancel(String filePath) {
			activity.showToast("已取消附件下载");
		}

	}

	public interface OnDataChangedListener {
		/**
		 * exceed carries the same more-than-MAX flag computed in refresh.
		 */
		void onChanged(Layout_Common_Photos layout_Common_Photos, ArrayList<TaskPic> pics, boolean exceed);
	}

}
