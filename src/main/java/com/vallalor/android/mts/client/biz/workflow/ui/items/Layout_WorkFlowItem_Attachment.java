/*
 * A workflow form item that holds at most one file attachment, which the user can pick, open,
 * download or remove. setData(NewFilesInfo) is the hub: it stores the attachment and switches the
 * row between three modes. Empty mode opens the file picker, view mode is for a file present on
 * the device, and download mode is for a file that has only a server URL. A picked file arrives
 * through onActivityResult, is checked and then goes through setData, and a finished download
 * re-enters setData so the mode is chosen again. getResult packs the current attachment into a
 * TemplateFormItemContent, and isValidate holds only while an attachment is set.
 */
package com.vallalor.android.mts.client.biz.workflow.ui.items;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.workflow.model.bean.apvdetail.TemplateFormItemContent;
import com.vallalor.android.mts.client.biz.workflow.model.bean.apvdetail.TemplateFormItemContentExtra;
import com.vallalor.android.mts.client.biz.workflow.model.bean.node.NewFilesInfo;
import com.vallalor.android.mts.client.biz.workflow.model.bean.template.TemplateFormItem;
import com.vallalor.android.mts.client.biz.workflow.ui.items.base.Layout_WorkFlowItem_Base_ActivityResult;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.activity.fileexplorer.FileExplorerMainFragmentActivity;
import com.vallalor.android.mts.client.common.dialog.download.Dialog_CTCFileDownload;
import com.vallalor.android.mts.client.common.dialog.download.Dialog_FileDownload;
import com.vallalor.utils.FileUtil;
import com.vallalor.views.utils.UIUtils;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Layout_WorkFlowItem_Attachment extends Layout_WorkFlowItem_Base_ActivityResult {

	public static final long MAX_FILE_SIZE_MB = 20;
	/**
	 * 20 MB is 20 * 1024 * 1024 = 20971520 bytes, small enough that the int cast of an accepted
	 * file length cannot overflow.
	 */
	public static final long MAX_FILE_SIZE = MAX_FILE_SIZE_MB * 1024 * 1024;
	private TextView txv_name;
	private TextView tv_edit;
	private View img_required;
	private TextView txv_content;
	private ImageView img_arrow_in_list;
	private ImageView icon_attachment;

	/**
	 * The current attachment, or null when nothing is chosen; setData overwrites it before
	 * choosing a mode.
	 */
	NewFilesInfo attachment;
	private View view;

	public Layout_WorkFlowItem_Attachment(SimpleActivity activity, TemplateFormItem templateFormItem, boolean editable) {
		super(activity, templateFormItem, editable);
	}

	@Override
	protected View getView() {
		view = View.inflate(getContext(), R.layout.layout_workflow_item_attachment, null);
		txv_name = (TextView) view.findViewById(R.id.txv_name);
		tv_edit = (TextView) view.findViewById(R.id.tv_edit);
		img_required = view.findViewById(R.id.img_required);
		txv_content = (TextView) view.findViewById(R.id.txv_content);
		img_arrow_in_list = (ImageView) view.findViewById(R.id.img_arrow_in_list);
		icon_attachment = (ImageView) view.findViewById(R.id.icon_attachment);
		return view;
	}

	@Override
	public void onViewCreated() {
		txv_name.setText(templateFormItem.getName());
		initRequired(isRequired);
		initEditable(editable);
	}

	@Override
	public void setData(TemplateFormItemContent formItemContent) {
		NewFilesInfo file = getNewFileByItemContent(formItemContent);
		setData(file);
	}

	@Override
	public TemplateFormItemContent getResult() {
		TemplateFormItemContent result = new TemplateFormItemContent();
		result.setItemId(templateFormItem.getTemplateFormItemId());
		result.setItemType(templateFormItem.getType());
		if (attachment != null) {
			TemplateFormItemContentExtra exta = new TemplateFormItemContentExtra();
			exta.setFile(attachment);
			result.setExtra(exta);
		} else {
			// A null extra reports that no file is attached, the same case that isValidate reports
			// as invalid.
			result.setExtra(null);
		}
		return result;
	}

	@Override
	public boolean isValidate() {
		return (attachment != null);
	}

	@Override
	protected void initEditable(boolean editable) {
		// Editable rows show the arrow and hint and let the name take up to 5 ems over 2 lines;
		// read-only rows allow 10 ems on 1 line.
		img_arrow_in_list.setVisibility(editable ? View.VISIBLE : View.INVISIBLE);
		tv_edit.setVisibility(editable ? View.VISIBLE : View.INVISIBLE);
		txv_name.setMaxEms(editable ? 5 : 10);
		txv_name.setMaxLines(editable ? 2 : 1);
	}

	@Override
	protected void initRequired(boolean required) {
		// The two branches differ only in hint text; img_required is hidden either way.
		if (required) {
			img_required.setVisibility(View.INVISIBLE);
			tv_edit.setText("请选择(必填)");
		} else {
			img_required.setVisibility(View.INVISIBLE);
			tv_edit.setText("请选择");
		}
	}

	private void setData(NewFilesInfo file) {
		attachment = file;
		if (file == null) {//emptyMode
			emptyMode();
		} else {
			// The name is styled as a link: a URLSpan with an empty URL plus the app's blue
			// colour, both spanning the whole text.
			SpannableString msg = new SpannableString(file.getFile_name());
			msg.setSpan(new URLSpan(""), 0, msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			msg.setSpan(new ForegroundColorSpan(UIUtils.getColor(activity, R.color.mts_blue)), 0, msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			txv_content.setVisibility(View.VISIBLE);
			txv_content.setText(msg);
			// The content now holds the file name, so the hint is hidden unless that name is
			// empty.
			tv_edit.setVisibility(TextUtils.isEmpty(txv_content.getText()) ? View.VISIBLE : View.INVISIBLE);
			final File f = getLocalFile(file);
			// A local or cached copy takes precedence over the server URL. A file with neither,
			// such as a local path whose file was deleted, is cleared by recursing with null,
			// which also resets attachment.
			if (f != null) {
				viewMode(f);
			} else if (isUploadToServer(file)) {
				downloadMode();
			} else {
				setData((NewFilesInfo) null);
			}
		}
	}

	@Override
	public void onActivityResult(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			String finalFilePath = data.getStringExtra("result");
			if (TextUtils.isEmpty(finalFilePath)) {
				activity.showToast("您选择的文件不存在或者已被删除，请您重新选择");
			} else {
				// 特殊字符验证
				Pattern p = Pattern.compile("(^[\u0391-\uffe50-9A-Za-z_])(\\.(doc|docx|ppt|pptx|xls|xlsx|pdf|txt|jpg|png)$)");
				Matcher m = p.matcher(finalFilePath.toLowerCase());
				// A match on the lower-cased full path rejects the pick with a toast and leaves
				// the current attachment unchanged.
				if (m.find()) {
					activity.showToast("上传文件名包含特殊字符，请您重新选择");
				} else {
					File file = new File(finalFilePath);
					if (!file.isFile() || !file.exists()) {
						activity.showToast("文件未找到");
					} else {


						// A file of exactly MAX_FILE_SIZE bytes is accepted, and one byte more is
						// rejected.
						if (file.length() > MAX_FILE_SIZE) {
							activity.showToast("文件大小超过" + MAX_FILE_SIZE_MB + "MB，请重新选择");
						} else {
							attachment = new NewFilesInfo();
							attachment.setLocalFilePath(finalFilePath);
							attachment.setFile_name(file.getName());
							attachment.setFile_size((int) file.length());
							setData(attachment);
						}
					}
				}

			}
		}
	}

	/**
	 * Resets the row to show no attachment; the arrow loses any delete listener, and only editable
	 * rows get a row click that opens the file picker.
	 */
	private void emptyMode() {
		txv_content.setVisibility(View.GONE);
		icon_attachment.setVisibility(View.INVISIBLE);
		txv_content.setText("");
		img_arrow_in_list.setImageResource(R.drawable.img_arrow_in_list);
		img_arrow_in_list.setOnClickListener(null);
		if (editable) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectFile();
				}
			});
		}
	}

	private void viewMode(final File f) {
		icon_attachment.setVisibility(View.VISIBLE);
		icon_attachment.setImageResource(R.drawable.img_common_attachment);
		if (editable) {
			img_arrow_in_list.setImageResource(R.drawable.img_template_item_attachment_delete);
			img_arrow_in_list.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delete();
				}
			});
		}
		txv_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					FileUtil.openFile(activity, f);
				} catch (Exception e) {
					activity.showToast("您的手机无法识别此文件");
				}
			}
		});
		// Clearing the row listener stops the picker from opening over an attached file; taps on
		// the name open the file instead.
		view.setOnClickListener(null);
	}

	private void downloadMode() {
		icon_attachment.setVisibility(View.VISIBLE);
		icon_attachment.setImageResource(R.drawable.img_template_item_location_refresh);
		if (editable) {
			img_arrow_in_list.setImageResource(R.drawable.img_template_item_attachment_delete);
			img_arrow_in_list.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delete();
				}
			});
		}
		txv_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				download();
			}
		});
	}

	private boolean isUploadToServer(NewFilesInfo file) {
		return !TextUtils.isEmpty(file.getFile_url());
	}

	/**
	 * For an uploaded file, the cache path derived from its URL and file name replaces the local
	 * path, so a server file that was already downloaded counts as local. Returns null when there
	 * is no path or the file is missing.
	 */
	private File getLocalFile(NewFilesInfo newFile) {
		String filePath = newFile.getLocalFilePath();
		if (isUploadToServer(newFile)) {
			filePath = application.getFileCacheManager().getCacheFilePathByUrlAndFileName(newFile.getFile_url(), newFile.getFile_name());
		}
		if (!TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			if (file.exists()) {
				return file;
			}
		}
		return null;
	}

	private void download() {
		// The dialog gets attachment's URL and name; this runs from download mode, which setData
		// enters only when that URL is non-empty.
		Dialog_CTCFileDownload dialog = new Dialog_CTCFileDownload(activity, attachment.getFile_url(), attachment.getFile_name(), new AttachmentOnFileDownloadListener());
		dialog.show();
	}

	/**
	 * A null content or a null extra yields null, which setData treats as empty.
	 */
	private NewFilesInfo getNewFileByItemContent(TemplateFormItemContent formItemContent) {
		if (formItemContent != null) {
			TemplateFormItemContentExtra extra = (formItemContent.getExtra());
			if (extra != null)
				return extra.getFile();
		}
		return null;
	}

	private void selectFile() {
		Intent intent = new Intent(activity, FileExplorerMainFragmentActivity.class);
		intent.putExtra("INTENT_RESULT_EXTRA", templateFormItem.getTemplateFormItemId());
		// Passes the item id as INTENT_RESULT_EXTRA with request code 10010, the same pair the
		// single-choice screen uses.
		activity.startActivityForResult(intent, 10010);
	}

	private void delete() {
		// Only the positive button clears the attachment; the negative button has no listener and
		// leaves the attachment as it is.
		activity.getDialogManager().showYesNoDialog("提示", "确认要不再选择此附件?", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setData((NewFilesInfo) null);
			}
		}, null);
	}

	/**
	 * Timeout, failure and cancel only show a toast and keep the attachment. Success re-runs
	 * setData, so the mode is chosen again from the cache lookup.
	 */
	private class AttachmentOnFileDownloadListener implements Dialog_FileDownload.OnFileDownLoadListener {

		@Override
		public void OnTimeOut() {
			activity.showToast("附件下载失败");
		}

		@Override
		public void OnFailed(int type, String message) {
			activity.showToast("附件下载失败:"+message);
		}

		@Override
		public void Success(String filePath, Map<String, List<String>> header) {
			setData(attachment);
		}

		@Override
		public void OnCancel(String filePath) {
			activity.showToast("已取消附件下载");
		}
	}
}
