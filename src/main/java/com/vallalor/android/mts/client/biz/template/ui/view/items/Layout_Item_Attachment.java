/*
 * Renders one attachment field of a template form and lets the user pick, open, download or remove
 * a single file. setData takes a NewFile, from stored ItemContent or from the picker, and picks
 * one of three states. Empty: a row tap opens a file picker when editable. View: a local or cached
 * copy exists and tapping the name opens it. Download: only a server URL exists, tapping the name
 * downloads it, and then setData runs again. The picker path arrives in onActivityResult, which
 * checks name pattern, existence and size before storing a NewFile with only a local path;
 * getResult wraps the current attachment back into ItemContent.
 */
package com.vallalor.android.mts.client.biz.template.ui.view.items;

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
import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemContent;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemContentExtra;
import com.vallalor.android.mts.client.biz.protocal.entity.template.NewFile;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TemplateItem;
import com.vallalor.android.mts.client.biz.template.ui.view.items.base.Layout_Item_Base_ActivityResult;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.activity.fileexplorer.FileExplorerMainFragmentActivity;
import com.vallalor.android.mts.client.common.dialog.download.Dialog_CTCFileDownload;
import com.vallalor.android.mts.client.common.dialog.download.Dialog_FileDownload;
import com.vallalor.logs.Logger;
import com.vallalor.utils.FileUtil;
import com.vallalor.views.utils.UIUtils;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Layout_Item_Attachment extends Layout_Item_Base_ActivityResult {

	private TextView txv_name, txv_content;
	private View img_required;
	private ImageView  icon_attachment ;

	private ImageView img_arrow_in_list;
	private View view;

	public Layout_Item_Attachment(SimpleActivity activity, TemplateItem templateItem, boolean editable) {
		super(activity, templateItem, editable);
	}

	@Override
	protected View getView() {
		// The root is kept because emptyMode and viewMode set and clear a click listener on the
		// whole row.
		view = View.inflate(getContext(), R.layout.layout_template_item_attachment, null);
		txv_name = (TextView) view.findViewById(R.id.txv_name);
		img_required = view.findViewById(R.id.img_required);
		txv_content = (TextView) view.findViewById(R.id.txv_content);
		img_arrow_in_list = (ImageView) view.findViewById(R.id.img_arrow_in_list);
		icon_attachment = (ImageView) view.findViewById(R.id.icon_attachment);
		return view;
	}
	@Override
	public void onViewCreated() {
		txv_name.setText(templateItem.getName());
		// Uses the required and editable flags held by the base class once the child views exist.
		initRequired(isRequired);
		initEditable(editable);
	}

	@Override
	public void setData(ItemContent itemContent) {
		// A null content or a missing extra yields null, which shows the empty state.
		NewFile file = getNewFileByItemContent(itemContent);
		setData(file);
	}
	

	@Override
	public ItemContent getResult() {
		// Stays null while no file is set, so an empty field contributes no content; otherwise
		// column id and type come from templateItem and the file goes in the extra.
		ItemContent content = null;
		if (attachment != null) {
			content = new ItemContent();
			content.setColumnId(templateItem.getId());
			content.setType(templateItem.getType());
			ItemContentExtra exta = new ItemContentExtra();
			exta.setFile(attachment);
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
		// INVISIBLE rather than GONE keeps the arrow's space in the row.
		img_arrow_in_list.setVisibility(editable?View.VISIBLE:View.INVISIBLE);
		
	}

	@Override
	protected void initRequired(boolean required) {

		if (required){
			img_required.setVisibility(View.VISIBLE);
		}else{
			img_required.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Replaced on every setData call, including null, so getResult follows what the row displays.
	 */
	NewFile attachment;

	private void setData(final NewFile file){
		attachment = file ;
		if(file ==null){
			//empty mode
			emptyMode();
		}else{
			SpannableString msg = new SpannableString(file.getFile_name());
			// An empty URLSpan plus the blue color make the name look like a link; taps are
			// handled by the listener that viewMode or downloadMode sets.
			msg.setSpan(new URLSpan(""), 0, msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			msg.setSpan(new ForegroundColorSpan(UIUtils.getColor(activity, R.color.mts_blue)), 0, msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			txv_content.setVisibility(View.VISIBLE);
			txv_content.setText(msg);
			File f  = getLocalFile(file);
			if(f != null)
				viewMode(f);
			else{
				// A file with neither a usable local copy nor a server URL cannot be shown, so
				// recursing with null clears attachment and shows the empty state.
				if(isUploadToServer(file))
					downloadMode();
				else
					setData((NewFile) null);
			}
		}
	}

	public static final long MAX_FILE_SIZE_MB = 20 ;
	/**
	 * 20 * 1024 * 1024 = 20,971,520 bytes, computed as long because the MB constant is long.
	 */
	public static final long MAX_FILE_SIZE =  MAX_FILE_SIZE_MB * 1024 *1024  ;
	
	@Override
	public void onActivityResult(int resultCode,Intent data ){
		if (resultCode == Activity.RESULT_OK) {
			// The picked path comes back under the "result" extra; data is not null-checked, so an
			// OK result must carry an Intent.
			String finalFilePath = data.getStringExtra("result");
			if(TextUtils.isEmpty(finalFilePath)){
				activity.showToast("您选择的文件不存在或者已被删除，请您重新选择");
			}else{
				String REG_FILE_NAME = "(^[Α-￥0-9A-Za-z_])(\\.(doc|docx|ppt|pptx|xls|xlsx|pdf|txt|jpg|png)$)";
				Pattern p = Pattern.compile(REG_FILE_NAME);
				// The path is lowercased first, and a match found anywhere in it rejects the
				// choice with a toast.
				Matcher m = p.matcher(finalFilePath.toLowerCase());
				if (m.find()) {
					activity.showToast("上传文件名包含特殊字符，请您重新选择");
				} else {
					File file = new File(finalFilePath);
					// isFile also fails for directories, so a picked folder is refused here.
					if(!file.isFile() || !file.exists()) {
						activity.showToast("文件未找到");
					}else if (file.length() > MAX_FILE_SIZE) {
						activity.showToast("文件大小超过" + MAX_FILE_SIZE_MB + "MB，请重新选择");
					}else {
						
						// The new file has no URL, so getLocalFile uses its local path and setData
						// enters view mode.
						attachment=new NewFile();
						attachment.setLocalFilePath(finalFilePath);
						attachment.setFile_name(file.getName());
						setData(attachment);
						
					}
				}
			}
		}
	}
	private void emptyMode() {
		txv_content.setVisibility(View.GONE);
		icon_attachment.setVisibility(View.INVISIBLE);
		txv_content.setText("");
		
		// Restores the arrow image over the delete icon that viewMode or downloadMode may have
		// set, and drops the delete listener.
		img_arrow_in_list.setImageResource(R.drawable.img_arrow_in_list);
		img_arrow_in_list.setOnClickListener(null);
		// Only an editable field opens the picker from a row tap.
		if(editable)
			view.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					selectFile();
				}
			});
	}

	private void viewMode(final File f) {
		icon_attachment.setVisibility(View.VISIBLE);
		icon_attachment.setImageResource(R.drawable.img_common_attachment);
		
		if(editable){
			img_arrow_in_list.setImageResource(R.drawable.img_template_item_attachment_delete);
			img_arrow_in_list.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delete();
				}
			});
		}
		
		txv_content.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				try {
					// Opening throws when the device cannot handle the file; that is reported with
					// a toast instead of crashing.
					FileUtil.openFile(activity, f);
				} catch (Exception e) {
					activity.showToast("您的手机无法识别此文件");
				}
			}
		});
		
		// Removes the picker listener set by emptyMode so a row tap no longer replaces the chosen
		// file.
		view.setOnClickListener(null);
	}
	
	private void downloadMode(){
		icon_attachment.setVisibility(View.VISIBLE);
		icon_attachment.setImageResource(R.drawable.img_template_item_location_refresh);
		if(editable){
			img_arrow_in_list.setImageResource(R.drawable.img_template_item_attachment_delete);
			img_arrow_in_list.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delete();
				}
			});
		}
		
		// Each tap opens a new download dialog for the current attachment.
		txv_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				download();
			}
		});
	}
	private boolean isUploadToServer(NewFile file) {
		// An uploaded file is recognised only by a non-empty URL.
		return !TextUtils.isEmpty(file.getFile_url());
	}
	private File getLocalFile(NewFile newFile) {

		String filePath = newFile.getLocalFilePath();
		// For uploaded files the cache path built from URL and name replaces any local path;
		// local-only files keep their picked path.
		if(isUploadToServer(newFile))
			filePath = application.getFileCacheManager().getCacheFilePathByUrlAndFileName(newFile.getFile_url(), newFile.getFile_name());

		if (!TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			// A path whose file no longer exists counts as no copy and returns null.
			if (file.exists()) {
				return file;
			}
		}
		return null;
	}
	private void download() {
		Dialog_CTCFileDownload dialog = new Dialog_CTCFileDownload(activity, attachment.getFile_url(), attachment.getFile_name(),
				new AttachmentOnFileDownloadListener());
		dialog.show();
	}
	private class AttachmentOnFileDownloadListener implements Dialog_FileDownload.OnFileDownLoadListener {
		@Override
		public void OnTimeOut() {
			// Timeout, failure and cancel only show a toast, leaving the row in download mode so
			// the user can tap again.
			activity.showToast("附件下载失败");
		}

		@Override
		public void OnFailed(int type, String message) {
			Logger.d("附件下载失败:" + message);
			activity.showToast("附件下载失败:" + message);
		}

		@Override
		public void Success(String filePath, Map<String, List<String>> header) {
			// Re-running setData checks the cache path again; once the copy is found there the row
			// switches to view mode.
			setData(attachment);
		}

		@Override
		public void OnCancel(String filePath) {
			Logger.d("附件下载失败:OnCancel"+ filePath);
			activity.showToast("已取消附件下载");
		}
	}

	private NewFile getNewFileByItemContent(ItemContent itemContent) {
		if (itemContent != null) {
			ItemContentExtra extra = itemContent.getExtra();
			if(extra!=null){
				return extra.getFile();
			}
		}
		return null;
	}

	private void selectFile() {
		Intent intent = new Intent(activity, FileExplorerMainFragmentActivity.class);
		intent.putExtra("INTENT_RESULT_EXTRA", templateItem.getId());
		// The picked path is expected back in onActivityResult under the "result" extra.
		activity.startActivityForResult(intent, 10010);
	}
	private void delete() {
		// Only the positive button acts: it sets the attachment to null and returns the row to the
		// empty state.
		activity.getDialogManager().showYesNoDialog("提示", "确认要不再选择此附件?", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				NewFile file = null;
				setData(file);
			}
		}, null);

	}

	
}
