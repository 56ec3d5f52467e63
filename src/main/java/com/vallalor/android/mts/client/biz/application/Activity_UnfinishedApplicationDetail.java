/*
 * Shows one unfinished application fetched by its id. onCreate binds the views and starts a
 * PostApplicationDetailThread, and the thread reports back through listener. On success a runnable
 * posted to baseHandler fills the text fields, the handler history list and the picture grid;
 * network loss, timeout or an empty response reveal a reload view that starts the same request
 * again. Attachments and pictures open from the file cache when present and are otherwise
 * downloaded first through Dialog_CTCFileDownload. processList and pics back the two adapters, so
 * they are filled before the adapters are attached or notified.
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
import android.widget.RelativeLayout.LayoutParams;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class Activity_UnfinishedApplicationDetail extends SimpleActivity {

	private static final String Tag = Activity_UnfinishedApplicationDetail.class
			.getSimpleName();
	/**
	 * Operation code that marks a handler entry as a transfer; OperationAdapter shows the handler
	 * name and the "transferred to" line only for entries with this value.
	 */
	public static final int TRANSFEROPERATION = 1;

	private ListView_ForScrollView lsv_operationResult;

	private TextView tv_creator, tv_createTime, tv_title, tv_content,
			tv_attachmentName, tv_deadline, tv_CurrentOperator, tv_notHandle;
	/**
	 * Backing list for OperationAdapter, appended to by NotifyDataSetChangedRunable when a detail
	 * loads.
	 */
	private ArrayList<ApplicationProcess> processList = new ArrayList<ApplicationProcess>();
	/**
	 * Backing list for GridViewAdapter, filled the same way from the detail's pictures.
	 */
	private ArrayList<NewFile> pics = new ArrayList<NewFile>();

	private OperationAdapter adapter;

	private ApplicationDetail detail;

	private String applicationId;

	private GridView_ForScrollView gridView;
	private GridViewAdapter gv_adapter;

	private RelativeLayout rlt_attachment;
	private View viewReload;
	private ScrollView scrollView;

	public static final int THUMB_IMAGE_HEIGHT = 240;
	public static final int THUMB_IMAGE_WIDTH = 320;

	/**
	 * Screen metrics read once in onCreate; GridViewAdapter sizes every thumbnail from their width
	 * and density.
	 */
	private DisplayMetrics dm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unfinishedapplicationdetail);
		setTitle("详情");
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		tv_creator = (TextView) findViewById(R.id.tv_creator);
		tv_createTime = (TextView) findViewById(R.id.tv_createTime);
		tv_title = (TextView) findViewById(R.id.txv_title);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_attachmentName = (TextView) findViewById(R.id.tv_attachmentName);
		tv_deadline = (TextView) findViewById(R.id.tv_deadline);
		tv_CurrentOperator = (TextView) findViewById(R.id.tv_CurrentOperator);
		tv_notHandle = (TextView) findViewById(R.id.tv_notHandle);
		rlt_attachment = (RelativeLayout) findViewById(R.id.rlt_attachment);
		// Kept in a field because the reload button repeats the request with the same id.
		applicationId = getIntent().getStringExtra(
				Activity_UnfinishedApplication.APPLICATIONID);
		lsv_operationResult = (ListView_ForScrollView) findViewById(R.id.lsv_operationResult);
		viewReload = findViewById(R.id.view_reload);
		gridView = (GridView_ForScrollView) findViewById(R.id.gridView);
		gv_adapter = new GridViewAdapter();
		gridView.setAdapter(gv_adapter);
		// Created here but attached to the list only when the detail has at least one handler
		// entry.
		adapter = new OperationAdapter();
		PostApplicationDetailThread thread = new PostApplicationDetailThread(
				this, applicationId, listener);
		thread.start();

	}

	/**
	 * Callbacks for the detail request; view changes made here go through baseHandler.post rather
	 * than running inline.
	 */
	PostApplicationDetailListener listener = new PostApplicationDetailListener() {

		@Override
		public void onUnavaiableNetwork() {
			dismissSpinnerDialog();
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
		public void onServerException(String desc) {
			dismissSpinnerDialog();
			showToast(desc);
		}

		@Override
		public void onPrev() {
			// The spinner shown here is dismissed on every other path, on success only after the
			// views are filled.
			showSpinnerDialog("更新中，请稍后...");
		}

		@Override
		public void updatable() {
			// In this case no detail is shown; the version dialog activity is started instead.
			dismissSpinnerDialog();
			Intent intent = new Intent(Activity_UnfinishedApplicationDetail.this, Activity_VersionDialog.class);
			startActivity(intent);
		}

		@Override
		public void onSuccess(PostApplicationDetailResponse object) {
			// A null response dismisses the spinner and offers the reload view.
			detail = object.getResponse();
			if (detail != null) {
				// The detail is rendered by a posted runnable, which also dismisses the spinner
				// when it finishes.
				baseHandler.post(new NotifyDataSetChangedRunable(detail));
			} else {
				dismissSpinnerDialog();
				baseHandler.post(new Runnable() {

					@Override
					public void run() {
						setReloadView(true);
					}

				});
			}
		}

	};

	/**
	 * Copies one ApplicationDetail into the views, lists and adapters; it runs through
	 * baseHandler.post.
	 */
	class NotifyDataSetChangedRunable implements Runnable {

		ApplicationDetail detail;

		public NotifyDataSetChangedRunable(ApplicationDetail detail) {
			this.detail = detail;
		}

		@Override
		public void run() {
			tv_creator.setText(detail.getOutworkerName());
			// createdTime is turned into a Date through the long constructor, so it is read as
			// epoch milliseconds.
			String createTime = DateUtil.Date2String(new Date(detail
					.getCreatedTime()), "yyyy-MM-dd HH:mm");
			tv_createTime.setText(createTime + "  创建");
			tv_title.setText(detail.getTitle());
			tv_content.setText(detail.getContent());
			// A deadline of zero means none, and the deadline line is hidden.
			if (detail.getDeadline() != 0) {
				String deadline = DateUtil.Date2String(new Date(detail
						.getDeadline()), "yyyy-MM-dd HH:mm");
				// Only the date is colored: the prefix "应于" has 2 characters, so start = 2, and
				// the 16-character "yyyy-MM-dd HH:mm" text gives end = 18.
				int start = "应于".length();
				int end = start + deadline.length();
				String text = "应于" + deadline + "前完成";
				SpannableString msg = changeTextColor(text, start, end);
				if (msg != null)
					tv_deadline.setText(msg);
			} else {
				tv_deadline.setVisibility(View.GONE);
			}
			// Handler entries go into the backing list before the adapter is set on the list
			// further down.
			processList.addAll(detail.getHandlers());
			String realOperator = detail.getCurrentHandlerName();
			// Same offset scheme: the prefix is 1 character, so start = 1 and end = 1 + the name
			// length, which colors just the name.
			int start = "由".length();

			int end = start + realOperator.length();
			String text = "由" + realOperator + "处理";
			SpannableString msg = changeTextColor(text, start, end);
			if (msg != null)
				tv_CurrentOperator.setText(msg);

			if (detail.getAttachment() != null) {
				rlt_attachment.setVisibility(View.VISIBLE);
				tv_attachmentName.setText(detail.getAttachment().getFile_name());
				// The attachment is stored as the view's tag; the click listener reads it back
				// from the clicked view.
				rlt_attachment.setTag(detail.getAttachment());
				clickAttachment(rlt_attachment);
			} else{
				rlt_attachment.setVisibility(View.GONE);
			}

			// With no handler entries the list is not shown and tv_notHandle keeps the visibility
			// set in the layout.
			if (processList != null && processList.size() > 0) {
				lsv_operationResult.setVisibility(View.VISIBLE);
				tv_notHandle.setVisibility(View.GONE);
				lsv_operationResult.setAdapter(adapter);
			}

			// Pictures are appended and the grid is notified; each cell then resolves its own
			// cached file in showPic.
			if (detail.getPics() != null && detail.getPics().size() > 0) {
				gridView.setVisibility(View.VISIBLE);
				pics.addAll(detail.getPics());
				gv_adapter.notifyDataSetChanged();
			}
			dismissSpinnerDialog();
		}

	};

	@Override
	protected void onResume() {
		// Each time the activity resumes, the page scrolls back to the top.
		scrollView.smoothScrollTo(0, 0);
		super.onResume();
	}

	/**
	 * On click, the cache path is worked out from the attachment's URL and name. An existing file
	 * opens at once; otherwise a download dialog is shown, and its listener opens that same File
	 * when the download succeeds.
	 */
	private void clickAttachment(RelativeLayout rlt) {
		rlt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NewFile attachment = (NewFile) v.getTag();
				File file = ((CTSIApplication) Activity_UnfinishedApplicationDetail.this
						.getApplication()).getFileCacheManager()
						.getFileByUrlAndFileName(attachment.getFile_url(),
								attachment.getFile_name());
				if (file.exists()) {
					openAttachment(file);
				} else {
					Dialog_CTCFileDownload d = new Dialog_CTCFileDownload(
							Activity_UnfinishedApplicationDetail.this,
							attachment.getFile_url(), attachment.getFile_name(),
							new OnAttachmentDownLoadListener(file));
					d.show();
				}

			}
		});
	}

	/**
	 * Any exception from FileUtil.openFile is logged with MTSUtils.write and shown as a toast
	 * instead of propagating.
	 */
	private void openAttachment(File file) {
		try {
			FileUtil.openFile(this, file);
		} catch (Exception e) {
			MTSUtils.write(e);
			showToast("文件打开失败");
		}
	}

	/**
	 * Download callbacks for the attachment. Success opens the cache File worked out before the
	 * download and does not read filePath.
	 */
	class OnAttachmentDownLoadListener implements OnFileDownLoadListener {

		File file;

		public OnAttachmentDownLoadListener(File file) {
			this.file = file;
		}

		@Override
		public void OnTimeOut() {
			getDialogManager().showErrorAlertDialog(
					"提示",
					getResources().getString(
							R.string.tips_timeout_network));
		}

		@Override
		public void OnFailed(int code, String message) {
			getDialogManager().showErrorAlertDialog("提示", message);
		}

		@Override
		public void Success(String filePath, Map<String, List<String>> header) {
			showToast("附件下载成功");
			openAttachment(file);
		}

		@Override
		public void OnCancel(String filePath) {
			getDialogManager().showInfoAlertDialog("提示", "文件下载已取消");
		}

	}

	/**
	 * When the picture is cached, it is loaded into the cell and a click opens
	 * Activity_PhotoDetails, passing a one-item TaskPic list as JSON with editing turned off.
	 * Otherwise a placeholder drawable is shown and a click starts the download.
	 */
	private void showPic(ImageView img, final NewFile picFile) {

		final File file = ((CTSIApplication) Activity_UnfinishedApplicationDetail.this
				.getApplication()).getFileCacheManager()
				.getFileByUrlAndFileName(picFile.getFile_url(),
						picFile.getFile_name());
		if (file != null && file.exists()) {
			img.setVisibility(View.VISIBLE);
			CtsiBitmapCacheManager.load(Activity_UnfinishedApplicationDetail.this,
					file, img, null);
			img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ArrayList<TaskPic> list = new ArrayList<TaskPic>();
					TaskPic taskPic = new TaskPic();
					taskPic.setFileInfo(picFile.getFile_url(),picFile.getFile_key(), picFile.getFile_name(), file.getAbsolutePath(), picFile.getFile_size());
					taskPic.setLocalFilePath(file.getAbsolutePath());
					list.add(taskPic);
					if (list == null || list.size() == 0) {
						getDialogManager().showErrorAlertDialog("提示",
								"没有可查看图片");
					} else {
						Intent intent = new Intent(
								Activity_UnfinishedApplicationDetail.this,
								Activity_PhotoDetails.class);
						intent.putExtra(
								"INTENT_TEMPLATE_ITEM_EDITABLE",
								false);
						intent.putExtra("INTENT_TASKPIC",
								G.toJson(list));
						startActivity(intent);
					}
				}
			});
		} else {
			img.setVisibility(View.VISIBLE);
			CtsiBitmapCacheManager.load(Activity_UnfinishedApplicationDetail.this,
					R.drawable.img_application_unload, img, null);
			downloadPic(img, picFile);
		}
	}

	/**
	 * A click shows a download dialog for this picture; the grid refresh after success lets
	 * showPic find the cached file.
	 */
	private void downloadPic(ImageView img, final NewFile file) {
		img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Dialog_CTCFileDownload dialog_CTCFileDownload = new Dialog_CTCFileDownload(
						Activity_UnfinishedApplicationDetail.this,
						file.getFile_url(), file.getFile_name(),
						new OnPhotoDownLoadListener());
				dialog_CTCFileDownload.show();
			}
		});
	}

	/**
	 * After a successful download the grid is notified, so getView runs showPic again and replaces
	 * the placeholder with the cached image.
	 */
	class OnPhotoDownLoadListener implements OnFileDownLoadListener {

		public OnPhotoDownLoadListener() {
		}

		@Override
		public void OnTimeOut() {
			getDialogManager().showErrorAlertDialog(
					"提示",
					getResources().getString(
							R.string.tips_timeout_network));
		}

		@Override
		public void OnFailed(int code, String message) {
			getDialogManager().showErrorAlertDialog("提示", message);
		}

		@Override
		public void Success(String filePath, Map<String, List<String>> header) {
			showToast("图片下载成功");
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
	 * One row per handler entry in processList; rows are recycled through ViewHolder.
	 */
	class OperationAdapter extends BaseAdapter {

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
			View view = null;
			ViewHolder holder = null;
			// A row is inflated and its holder stored in the tag only when no recycled view is
			// offered.
			if (convertView == null) {

				view = LayoutInflater.from(Activity_UnfinishedApplicationDetail.this)
						.inflate(R.layout.adapter_application_unfinishedoperation, null);

				holder = new ViewHolder();
				holder.tv_currentHandler = (TextView) view
						.findViewById(R.id.tv_currentHandler);
				holder.tv_operation = (TextView) view
						.findViewById(R.id.tv_operation);
				holder.tv_operationContent = (TextView) view
						.findViewById(R.id.tv_operationContent);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			// Visibility is set in both branches because a recycled row may still show the
			// previous entry's state.
			if (processList.get(position).getOperation() == TRANSFEROPERATION) {
				// 展示转办的信息
				holder.tv_currentHandler.setVisibility(View.VISIBLE);
				holder.tv_operation.setVisibility(View.VISIBLE);
				holder.tv_currentHandler.setText(processList.get(position)
						.getHandlerName());
				String time = DateUtil.Date2String(new Date(processList
						.get(position).getCreatedTime()),
						"yyyy-MM-dd HH:mm");
				// Example: the time is 16 characters and "  转派给" is 5, so start = 21 and end = 21
				// + the next handler's name length, which colors only that name.
				int start = (time + "  转派给").length();
				int end = start
						+ processList.get(position).getNextHandlerName()
								.length();
				String text = time + "  转派给"
						+ processList.get(position).getNextHandlerName();
				holder.tv_operation
						.setText(changeTextColor(text, start, end));
			} else {
				holder.tv_currentHandler.setVisibility(View.GONE);
				holder.tv_operation.setVisibility(View.GONE);
			}

			// A null comment hides the content line for this row.
			if (processList.get(position).getComments() != null) {
				holder.tv_operationContent.setVisibility(View.VISIBLE);
				holder.tv_operationContent.setText(processList.get(position)
						.getComments());
			} else {
				holder.tv_operationContent.setVisibility(View.GONE);
			}
			return view;
		}

	}

	class ViewHolder {
		TextView tv_currentHandler;
		TextView tv_operation;
		TextView tv_operationContent;
	}

	/**
	 * Returns null only for null text. start and end must lie within the text, or setSpan throws
	 * an IndexOutOfBoundsException.
	 */
	private SpannableString changeTextColor(String text, int start, int end) {
		SpannableString span = null;
		if (text != null) {
			span = new SpannableString(text);
			span.setSpan(new ForegroundColorSpan(getResources().getColor(
					R.color.mts_blue)), start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return span;
	}

	/**
	 * Showing the view attaches a listener to its button that starts a new request thread for
	 * applicationId and hides the view again.
	 */
	private void setReloadView(boolean isVisible) {
		if (isVisible) {
			viewReload.setVisibility(View.VISIBLE);
			Button btnReload = (Button) viewReload.findViewById(R.id.btn_reload);
			btnReload.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					PostApplicationDetailThread thread = new PostApplicationDetailThread(
							Activity_UnfinishedApplicationDetail.this, applicationId,
							listener);
					thread.start();
					viewReload.setVisibility(View.GONE);
				}
			});
		} else {
			viewReload.setVisibility(View.GONE);
		}
	}

	/**
	 * One cell per entry in pics; each cell is sized from dm and filled by showPic.
	 */
	class GridViewAdapter extends BaseAdapter {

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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			GV_ViewHolder holder = null;
			if (convertView == null) {
				holder = new GV_ViewHolder();
				convertView = LayoutInflater.from(
						Activity_UnfinishedApplicationDetail.this).inflate(
						R.layout.adapter_application_pic, null);
				holder.img_pic = (ImageView) convertView
						.findViewById(R.id.img_pic);
				holder.img_delete = (ImageView) convertView
						.findViewById(R.id.img_delete);
				convertView.setTag(holder);
			} else {
				holder = (GV_ViewHolder) convertView.getTag();
			}

			NewFile newFile = pics.get(position);
			if (newFile != null) {
				LayoutParams img_pic_params = (LayoutParams) holder.img_pic
						.getLayoutParams();
				// Example: on a 1080-pixel-wide screen each thumbnail is 360 × 270 (4:3), with
				// margins of 5 dp converted to pixels through density.
				img_pic_params.width = dm.widthPixels / 3;
				img_pic_params.height = dm.widthPixels / 4;
				img_pic_params.leftMargin = (int) (dm.density * 5);
				img_pic_params.rightMargin = (int) (dm.density * 5);
				img_pic_params.topMargin = (int) (dm.density * 5);
				img_pic_params.bottomMargin = (int) (dm.density * 5);
				holder.img_pic.setLayoutParams(img_pic_params);
				showPic(holder.img_pic, newFile);
				// The delete icon is always hidden, so the grid cannot be edited.
				holder.img_delete.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	class GV_ViewHolder {
		ImageView img_delete;
		ImageView img_pic;
	}
}
