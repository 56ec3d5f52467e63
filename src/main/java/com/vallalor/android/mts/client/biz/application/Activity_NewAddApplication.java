/*
 * Lets the user write a new application with a title, body, deadline, an operator picked on
 * another screen, up to five photos and one optional document attachment, then submit it. Child
 * screens return their choices through onActivityResult. It fills the shared fields adminInfo,
 * value, attachmentFile and uploadPics, and the form's views show these. On submit, the attachment
 * and photos are merged into uploadFiles and sent through Dialog_CTCFilesUpload. The record is
 * built and posted by PostApplicationNewAddThread once that dialog reports all finished, or at
 * once when there are no files. postListener receives the post's outcome and closes the screen on
 * success.
 */
package com.vallalor.android.mts.client.biz.application;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.application.ui.view.TabActivity_Application;
import com.vallalor.android.mts.client.biz.background.version.Activity_VersionDialog;
import com.vallalor.android.mts.client.biz.protocal.application.PostApplicationNewAddListener;
import com.vallalor.android.mts.client.biz.protocal.application.PostApplicationNewAddThread;
import com.vallalor.android.mts.client.biz.protocal.entity.template.NewFile;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TaskPic;
import com.vallalor.android.mts.client.biz.task.layout.Activity_PhotoDetails;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.activity.fileexplorer.FileExplorerMainFragmentActivity;
import com.vallalor.android.mts.client.common.activity.photodisplay.Activity_TakePhoto;
import com.vallalor.android.mts.client.common.activity.view.CtsiHeaderBar;
import com.vallalor.android.mts.client.common.application.CTSIApplication;
import com.vallalor.android.mts.client.common.dialog.download.CtcFileUploadItem;
import com.vallalor.android.mts.client.common.dialog.download.Dialog_CTCFilesUpload;
import com.vallalor.android.mts.client.common.dialog.time.Dialog_DateTimePicker;
import com.vallalor.android.mts.client.common.layout.edittext.at.EditText_AT;
import com.vallalor.android.mts.client.common.layout.listview.scroll.GridView_ForScrollView;
import com.vallalor.android.mts.client.common.manager.permission.PermissionManagerMode;
import com.vallalor.android.mts.client.entity.biz.AdminInfo;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.cache.bitmap.CtsiBitmapCacheManager;
import com.vallalor.statistics.CtsiStatistics;
import com.vallalor.utils.DataUtil;
import com.vallalor.utils.DateUtil;
import com.vallalor.utils.EncodeUtils;
import com.vallalor.utils.FileUtil;
import com.vallalor.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Form screen for a new application. Every child screen it starts uses the same REQUESTCODE, so
 * onActivityResult tells their results apart mostly by result code.
 */
public class Activity_NewAddApplication extends SimpleActivity {
	private String Tag = "Activity_NewAddApplication";

	/**
	 * Shared request code for the operator picker, camera, file explorer and photo viewer.
	 */
	public final static int REQUESTCODE = 20030;

	private ImageView img_clear, img_takePhoto, img_attachment;
	private TextView tv_deadline, tv_operator, tv_attachmentName;
    private RelativeLayout rlt_attachment;
	private EditText_AT et_title, et_content;
	private ScrollView scrollView;

    private LinearLayout ll_imgs;
    private GridView_ForScrollView gridView;
    private GridViewAdapter adapter;
    ImageView img_attachmentDelete;

    /**
     * Size cap for the attachment: MAX_FILE_SIZE is 20 * 1024 * 1024 = 20,971,520 bytes.
     */
    public final static long MAX_FILE_SIZE_MB = 20L;
    public final static long MAX_FILE_SIZE = MAX_FILE_SIZE_MB * 1024 * 1024;

    /**
     * Chosen deadline in epoch milliseconds. 0 means no valid deadline is set; both the clear
     * action and a past-time pick reset it to 0.
     */
    private long value;
    /**
     * Operator returned by the admin picker; null until one is chosen and again after the form is
     * cleared.
     */
    private AdminInfo adminInfo;
    CTSIApplication application;

    /**
     * Photos taken on this screen, at most five, backing the grid adapter; their files are deleted
     * from storage when they are removed here.
     */
    private ArrayList<CtcFileUploadItem> uploadPics;

    public static final int THUMB_IMAGE_WIDTH = 320;
    public static final int THUMB_IMAGE_HEIGHT = 240;

    /**
     * The single document attachment, assigned from the file explorer result and cleared by the
     * delete and clear actions.
     */
    private File attachmentFile;

    /**
     * Files for the current submit, rebuilt on each press: the attachment first when there is one,
     * then the photos. uploadDataAfterUploadFile depends on this order.
     */
    private ArrayList<CtcFileUploadItem> uploadFiles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newadd_application);

		setTitle("新建");

        application = (CTSIApplication) getApplication();
        // Metrics must be filled before the adapter binds any cell, since getView sizes thumbnails
        // from dm.widthPixels and dm.density.
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        scrollView = (ScrollView) findViewById(R.id.scrollview);
        gridView = (GridView_ForScrollView) findViewById(R.id.gridView);

        uploadFiles = new ArrayList<CtcFileUploadItem>();


        uploadPics = new ArrayList<CtcFileUploadItem>();
        adapter = new GridViewAdapter();
        gridView.setAdapter(adapter);
		img_takePhoto = (ImageView) findViewById(R.id.img_takePhoto);
        img_attachment =(ImageView) findViewById(R.id.img_attachment);
		img_clear = (ImageView) findViewById(R.id.img_clear);

		et_title = (EditText_AT) findViewById(R.id.et_title);
		et_title.setLength(50);
        et_title.setMinLines(2);
		et_title.edit.setHint("标题");

		et_content = (EditText_AT) findViewById(R.id.et_content);
		et_content.setLength(300);
        et_content.setMinLines(5);
		et_content.edit.setHint("正文");

		tv_deadline = (TextView) findViewById(R.id.tv_deadline);
		tv_operator = (TextView) findViewById(R.id.tv_operator);

		ll_imgs = (LinearLayout) findViewById(R.id.ll_imgs);

        rlt_attachment = (RelativeLayout) findViewById(R.id.rlt_attachment);
        tv_attachmentName =(TextView) findViewById(R.id.tv_attachmentName);
        img_attachmentDelete = (ImageView) findViewById(R.id.img_attachmentDelete);


		tv_deadline.setOnClickListener(clickListener);
		tv_operator.setOnClickListener(clickListener);
		img_takePhoto.setOnClickListener(clickListener);
		img_clear.setOnClickListener(clickListener);

        img_attachment.setOnClickListener(clickListener);
        rlt_attachment.setOnClickListener(clickListener);
        img_attachmentDelete.setOnClickListener(clickListener);

		setRightButton(R.drawable.img_template_item_option_selected, "提交",
				new CtsiHeaderBar.OnCtsiMenuItemClickListener() {
					@Override
					public void onClick(MenuItem item) {
                        // Cleared first so repeated presses, including one after a failed upload,
                        // do not pile up duplicate entries.
                        uploadFiles.clear();
						// Checks run in form order and stop at the first empty field. Deadline and
						// operator are checked through their labels, which are emptied whenever
						// value or adminInfo is reset.
						if (TextUtils
								.isEmpty(et_title.getText().toString()))
							showToast("请填写标题");
						else if (TextUtils.isEmpty(et_content.getText()))
							showToast("请填写正文");
						else if (TextUtils.isEmpty(tv_deadline.getText()))
							showToast("请选择截止时间");
						else if (TextUtils.isEmpty(tv_operator.getText()))
							showToast("请选择执行人");
						else{

                            // The attachment goes in at index 0, before the photos. For example,
                            // one document and two photos give a list of three with the document
                            // at index 0.
                            if (attachmentFile != null) {
                                TaskPic f = new TaskPic();
                                f.setLocalFilePath(attachmentFile.getAbsolutePath());
                                f.setFile_name(attachmentFile.getName());
                                uploadFiles.add(f);
                            }

                            if (uploadPics != null && uploadPics.size() > 0) {
                                uploadFiles.addAll(uploadPics);
                            }

                            // A non-empty list goes through the upload dialog, whose onAllFinished
                            // posts the record; with no files the record is posted right away.
                            if (uploadFiles != null && uploadFiles.size() > 0){
                                uploadFile(uploadFiles);
                               }
                            else {
                                uploadDataAfterUploadFile();
                            }
                        }

					}
				});

//		头部点击返回
		setOnBackButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void onResume() {
		// Returns the form to the top on every resume, including after coming back from the camera
		// or a picker.
		scrollView.smoothScrollTo(0, 0);
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// Back from the header or the device both ask before discarding; only the confirm button
		// finishes the screen, with a slide-out animation.
		getDialogManager()
				.showYesNoDialog("提示", "您确定要放弃正在编辑的内容吗？",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
								overridePendingTransition(R.anim.activity_push_right_in, R.anim.activity_push_right_out);
							}
						}, null);
	}

    private void takePhoto(){
        // The five-photo cap is checked before the camera opens, not when its result arrives.
        if (uploadPics.size() >= 5) {
            showToast("图片最多5张哦！");
        } else {
            Activity_TakePhoto.TakePhoto(this, REQUESTCODE, "");
        }
    }

    public void selectFile() {
		Intent intent = new Intent(this,
				FileExplorerMainFragmentActivity.class);
		startActivityForResult(intent, REQUESTCODE);
	}

	/**
	 * One listener for every clickable view. The Intent is created up front, but only the operator
	 * branch uses it.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			// Tapping the attachment row opens the chosen file in another app. Failures are logged
			// and shown as a toast rather than thrown.
			case R.id.rlt_attachment:
                if (attachmentFile != null) {
                    try {
                        FileUtil.openFile(Activity_NewAddApplication.this, attachmentFile);
                    } catch (Exception e) {
                        MTSUtils.write(e);
                        showToast("文件打开失败");
                    }
                }
                break;
			case R.id.tv_deadline:
				showDialog();
				break;
			case R.id.img_takePhoto:
                // Starts a permission chain: doTakePicture next requests storage access, and
                // doRWSDcard finally calls takePhoto.
                requestPermission(PermissionManagerMode.MODE_TAKE_PHOTO);
				break;
            case R.id.img_attachment:
                // File picking needs external storage; when the check fails, an error dialog is
                // shown instead of the explorer.
                if (!Utils.IsSDCardAvailable()) {
                    getDialogManager().showErrorAlertDialog("提示", "无法在存储卡挂载时选择文件");
                } else {
                    selectFile();
                }

                break;
			// The confirmed clear resets every field and shared state. Photos taken here are
			// deleted from disk, while the attachment, picked from existing storage, only loses
			// its reference.
			case R.id.img_clear:
				getDialogManager()
						.showFullDialog("删除所有信息", "确定彻底删除所有已填写信息？", "删除", "取消",
								null, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										tv_operator.setText("");
										adminInfo = null;
										tv_deadline.setText("");
										value = 0;
										et_title.setText("");
										et_content.setText("");
                                        rlt_attachment.setVisibility(View.GONE);
                                        tv_attachmentName.setText("");
                                        attachmentFile = null;
                                        uploadFiles.clear();
                                        // Iterating from the last index keeps remove(i) valid as
                                        // the list shrinks; with three photos it removes indices
                                        // 2, 1, 0.
                                        for (int i = uploadPics.size() - 1; i >= 0; i--) {
                                            CtcFileUploadItem remove = uploadPics.remove(i);
                                            File file = new File(remove.getFilePath());
                                            FileUtil.deletefile(file);
                                        }
									    adapter.notifyDataSetChanged();

                                    }
								}, null, null);
				break;

            case R.id.img_attachmentDelete:
                // Removing the attachment also empties uploadFiles, which submit rebuilds anyway.
                attachmentFile = null;
                uploadFiles.clear();
                rlt_attachment.setVisibility(View.GONE);
                break;

			case R.id.tv_operator:
				// The operator picker answers with RESULTCODE_ADMIN_NAMES and a JSON selection.
				intent.setClass(Activity_NewAddApplication.this,
						Activity_ApplicationAdmins.class);
				startActivityForResult(intent, REQUESTCODE);
				break;
			}
		}
	};

    /**
     * Filled in onCreate and read by the adapter for thumbnail sizing.
     */
    private DisplayMetrics dm;

    @Override
    public void doTakePicture() {
        requestPermission(PermissionManagerMode.MODE_RW_SDCARD);
    }

    @Override
    public void doRWSDcard() {
        takePhoto();
    }

    /**
     * Holds the two child views of a recycled grid cell so getView avoids repeated lookups.
     */
    class ViewHolder{
        ImageView img_pic,img_delete;
    }

    /**
     * Grid adapter over uploadPics; any change to that list must be followed by
     * notifyDataSetChanged.
     */
    class GridViewAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return uploadPics.size();
        }

        @Override
        public Object getItem(int position) {
            return uploadPics.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView==null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(Activity_NewAddApplication.this).inflate(R.layout.adapter_application_pic, null);

                holder.img_pic = (ImageView) convertView.findViewById(R.id.img_pic);
                holder.img_delete = (ImageView) convertView.findViewById(R.id.img_delete);

                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            // A cell whose item has no file path is returned without being bound.
            String filePath = uploadPics.get(position).getFilePath();

            if (filePath != null){

                // Thumbnail size follows screen width, not the image. On a 1080-pixel-wide screen
                // at density 3, each image is 360 by 270 pixels with 15-pixel margins.
                RelativeLayout.LayoutParams img_pic_params = (RelativeLayout.LayoutParams) holder.img_pic.getLayoutParams();
                img_pic_params.width = dm.widthPixels/3;
                img_pic_params.height = dm.widthPixels/4;
                img_pic_params.leftMargin = (int) (5 * dm.density);
                img_pic_params.rightMargin = (int) (5 * dm.density);
                img_pic_params.topMargin = (int) (5 * dm.density);
                img_pic_params.bottomMargin = (int) (5 * dm.density);
                holder.img_pic.setLayoutParams(img_pic_params);
                File file = new File(filePath);
                CtsiBitmapCacheManager.load(Activity_NewAddApplication.this, file, holder.img_pic, 0, R.drawable.img_common_photo_unfind);
                holder.img_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Tapping any thumbnail opens the viewer on the whole set. Each photo is
                        // copied into a TaskPic with both local path fields set, and the editable
                        // flag is false.
                        ArrayList<TaskPic> list = new ArrayList<TaskPic>();
                        for (int i = 0; i < uploadPics.size(); i++){
                            TaskPic taskPic = new TaskPic();
                            taskPic.setLocalFilePath(uploadPics.get(i).getFilePath());
                            taskPic.setLocalPath(uploadPics.get(i).getFilePath());
                            list.add(taskPic);
                        }
                        if (list==null||list.size()==0) {
                            getDialogManager().showErrorAlertDialog("提示", "没有可查看图片");
                            return;
                        }
                        Intent intent = new Intent(Activity_NewAddApplication.this, Activity_PhotoDetails.class);
                        intent.putExtra("INTENT_TEMPLATE_ITEM_EDITABLE", false);
                        intent.putExtra("INTENT_TASKPIC", G.toJson(list));
                        startActivityForResult(intent,REQUESTCODE);
                    }
                });
                // The position is stored in the tag at bind time and read at click time. Every
                // removal calls notifyDataSetChanged, so the grid rebinds and the tags match the
                // shortened list again.
                holder.img_delete.setTag(position);
                holder.img_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Integer position = (Integer) view.getTag();
                        // intValue selects the remove(int) overload, so the photo is removed by
                        // index rather than by object.
                        CtcFileUploadItem remove = uploadPics.remove(position.intValue());
                        File file = new File(remove.getFilePath());
                        FileUtil.deletefile(file);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
            return convertView;
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Operator picker result, matched by result code alone. The selection arrives as JSON and
		// replaces any earlier operator.
		if (resultCode == Activity_ApplicationAdmins.RESULTCODE_ADMIN_NAMES) {
			String str = data
					.getStringExtra("SELECTED_APPLICATION_NAMES");
			if (!TextUtils.isEmpty(str)) {
				adminInfo = G.fromJson(str, AdminInfo.class);
				tv_operator.setText("执行人   " + adminInfo.getName());
			}
		}
        // 拍照图片返回
        if (requestCode == REQUESTCODE &&
                resultCode == Activity_TakePhoto.RESULTCODE_SUCCESS_PHOTO)
        {
            // A successful camera result carries the saved photo path. The file is checked on disk
            // before it is added, and its MD5 is stored with its name and path.
            String finalFilePath = data
                    .getStringExtra("Intent_Return_PhotoPath");

            File file = new File(finalFilePath);
            if (file.isFile() && file.exists()) {

                TaskPic pic = new TaskPic();
                pic.setLocalFilePath(finalFilePath);
                pic.setFile_name(file.getName());
                pic.setMd5(EncodeUtils.MD5(file));

                uploadPics.add(pic);

                if (uploadPics.size() > 0){
                    adapter.notifyDataSetChanged();
                }
            } else
                showToast("拍照文件未找到");
        }
        else if (resultCode == Activity_TakePhoto.RESULTCODE_CREATEFILE_FAILED)
        {
            // 拍照存储失败，提示错误信息
            showToast("照片存储失败,请检查sd卡容量和状态");
        }
        else if (resultCode == Activity_TakePhoto.RESULTCODE_CANCEL)
        {
            // 拍照取消
            showToast("取消照片采集");
        }

        // -1 is Activity.RESULT_OK, which here carries the file explorer's chosen path under the
        // "result" extra.
        if (requestCode == REQUESTCODE && resultCode == -1) {
            String finalFilePath = data
                    .getStringExtra("result");
            if (TextUtils.isEmpty(finalFilePath)) {
                showToast("您选择的文件不存在或者已被删除，请您重新选择");
            } else {

                Pattern p = Pattern
                        .compile("(^[\u0391-\uFFE5" + "0-9" + "A-Za-z" + "_])"
                                + "(\\"
                                + "."
                                + "(doc|docx|ppt|pptx|xls|xlsx|pdf|txt|jpg|png)$)");
                Matcher m = p.matcher(finalFilePath.toLowerCase());
                if (m.find()) {
                    showToast("上传文件名包含特殊字符，请您重新选择");
                } else {
                    // A file over MAX_FILE_SIZE resets attachmentFile to null. Otherwise the
                    // attachment row is shown with the file's name.
                    attachmentFile = new File(finalFilePath);
                    if (attachmentFile.isFile() && attachmentFile.exists()) {
                        if (attachmentFile.length() > MAX_FILE_SIZE) {
                            showToast("文件大小超过20MB，请重新选择");
                            attachmentFile = null;
                        } else {
                            rlt_attachment.setVisibility(View.VISIBLE);
                            tv_attachmentName.setText(attachmentFile.getName());
                        }
                    } else
                        showToast("文件未找到");
                }
                return;
            }
        }
	}

    /**
     * Builds and posts the record. Each call draws a fresh UUID for its id, and the title and
     * content are read from the fields at posting time.
     */
    private void uploadDataAfterUploadFile(){
        ApplicationDetail detail = new ApplicationDetail();
        String applicationId = DataUtil.getUUID();
        detail.setId(applicationId);
        detail.setTitle(et_title.getText().toString());
        detail.setContent(et_content.getText().toString());
        // Deadline in milliseconds as picked; submit has already required a deadline label.
        detail.setDeadline(value);
        if (adminInfo != null) {
            detail.setCurrentHandlerName(adminInfo.getName());
            detail.setCurrentHandlerId(adminInfo.getId());
        }

        // Splits uploadFiles by the order set on submit. When attachmentFile is set, index 0
        // becomes the attachment and the loop starts at 1. For example, an attachment plus two
        // photos sends indices 1 and 2 as pics; without an attachment every item is a pic. The
        // casts need every item to be a TaskPic, as created on submit and in onActivityResult.
        if (uploadFiles != null && uploadFiles.size() > 0){
            int i = 0;
            if (attachmentFile != null) {
                TaskPic file = (TaskPic) uploadFiles.get(0);
                detail.setAttachment(file);
                i = 1;
            }

            ArrayList<NewFile> PicList = new ArrayList<NewFile>();
            for (; i < uploadFiles.size(); i++) {
                TaskPic file = (TaskPic) uploadFiles.get(i);
                PicList.add(file);
            }
            detail.setPics(PicList);
        }

        // The post runs on its own thread, and progress and outcome come back through
        // postListener.
        PostApplicationNewAddThread thread = new PostApplicationNewAddThread(this, detail,
                postListener);
        thread.start();
    }

    /**
     * The upload dialog works through the given list and reports to onFileUploadListener.
     */
    private void uploadFile(ArrayList<CtcFileUploadItem> files){
        new Dialog_CTCFilesUpload(this, "提示", "上传文件中...", files, 5,
                onFileUploadListener).show();
    }
    /**
     * Only onAllFinished moves on to posting; a single file's success needs no action here.
     */
    private Dialog_CTCFilesUpload.OnFileUploadListener onFileUploadListener = new Dialog_CTCFilesUpload.OnFileUploadListener() {
        @Override
        public void onSuccess(CtcFileUploadItem item, File f, String key, String url) {

        }

        @Override
        public void onFailed(CtcFileUploadItem item, String message) {
            // After a failure the user can retry, which restarts the upload with the whole
            // uploadFiles list, or dismiss and stay on the form.
            getDialogManager().showYesNoDialog("提示", message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    uploadFile(uploadFiles);
                    dialogInterface.dismiss();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
        }

        @Override
        public void onAllFinished() {
            uploadDataAfterUploadFile();
        }

        @Override
        public void OnCancel() {
            showToast("取消成功", 0);
        }
    };

    int i = 1;

	/**
	 * Opens the date-time picker, starting from the chosen deadline, or from now when value is 0.
	 * The dialog is built on the first call only and reused afterwards, so its starting values
	 * come from that first call.
	 */
	private void showDialog() {
        Calendar c = Calendar.getInstance();
        if (value != 0)
            c.setTimeInMillis(value);

        int curYear = c.get(Calendar.YEAR);
        int curMonth = c.get(Calendar.MONTH);
        int curDay = c.get(Calendar.DAY_OF_MONTH);
        int curHour = c.get(Calendar.HOUR_OF_DAY);
        int curMinute = c.get(Calendar.MINUTE);

        if (dialog == null) {
            dialog = new Dialog_DateTimePicker(Activity_NewAddApplication.this,
                    curYear, curMonth, curDay, curHour, curMinute, listener);
        }
        dialog.show();
    }

    Dialog_DateTimePicker dialog;
    /**
     * Format of the deadline label text, which ends in a space.
     */
    private static final String dateformat = "yyyy-MM-dd HH:mm ";
    /**
     * Turns the picked fields into value. The month is Calendar's zero-based month. Seconds and
     * milliseconds keep those of the current moment, because the Calendar starts from now. A time
     * not later than now resets value and the label, so submit's deadline check fails.
     */
    private Dialog_DateTimePicker.DateTimePickerListener listener = new Dialog_DateTimePicker.DateTimePickerListener() {
        @Override
        public void select(Dialog dialog, int year, int mouth, int day,
                           int hour, int min) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, mouth);
            c.set(Calendar.DAY_OF_MONTH, day);

            c.set(Calendar.HOUR_OF_DAY, hour);
            c.set(Calendar.MINUTE, min);
            value = c.getTimeInMillis();

            if (value > new Date().getTime()) {
                String saveTime = DateUtil.Date2String(new Date(value),
                        dateformat);

                tv_deadline.setText("截止时间   " + saveTime);
            }else{
                value = 0;
                tv_deadline.setText("");
                showToast("截止时间不能早于当前时间");
            }
        }
    };

    /**
     * Callbacks from the post thread. The failure paths hide the spinner shown in onPrev and show
     * a message, leaving the form filled for another try.
     */
    PostApplicationNewAddListener postListener = new PostApplicationNewAddListener() {
        @Override
        public void onUnavaiableNetwork() {
            dismissSpinnerDialog();
            showToast(getResources().getString(
                    R.string.tips_unavaliable_network));
        }

        @Override
        public void onTimeout() {
            dismissSpinnerDialog();
            showToast(getResources().getString(R.string.tips_timeout_network));
        }

        @Override
        public void onServerException(String resson) {
            dismissSpinnerDialog();
            showToast(resson);
        }

        @Override
        public void onPrev() {
            showSpinnerDialog("正在提交中，请稍后....");
        }

        @Override
        public void updatable() {
            // Hides the spinner and opens the version dialog screen; the form is not closed.
            dismissSpinnerDialog();
            Intent intent = new Intent(Activity_NewAddApplication.this,
                    Activity_VersionDialog.class);
            startActivity(intent);
        }

        @Override
        public void onSuccess() {
            // Records the commit statistic and returns RESULT_OK to the calling screen before
            // closing.
            showToast("提交成功");
            CtsiStatistics.applyCommit(Activity_NewAddApplication.this);
            Intent intent = new Intent(Activity_NewAddApplication.this,
                    TabActivity_Application.class);
            setResult(RESULT_OK, intent);
            finish();
        }

    };

}
