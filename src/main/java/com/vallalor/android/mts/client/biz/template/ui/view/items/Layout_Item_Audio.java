/*
 * Form item that lets the user record, play back, download or delete one audio attachment. The
 * NewFile in audio is the item's state: setData(NewFile) inspects it and switches AudioItemView
 * between add, play, download and empty modes, building a MediaPlayer when a local file exists.
 * Recording goes through two permission requests and then the recording activity, whose result
 * comes back through onActivityResult. During playback a Timer posts to a Handler once a second to
 * refresh the elapsed time. The player and the timer are released when the view is removed or
 * detached.
 */
package com.vallalor.android.mts.client.biz.template.ui.view.items;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemContent;
import com.vallalor.android.mts.client.biz.protocal.entity.template.ItemContentExtra;
import com.vallalor.android.mts.client.biz.protocal.entity.template.NewFile;
import com.vallalor.android.mts.client.biz.protocal.entity.template.TemplateItem;
import com.vallalor.android.mts.client.biz.template.ui.view.items.audio.AudioItemView;
import com.vallalor.android.mts.client.biz.template.ui.view.items.base.Layout_Item_Base_ActivityResult;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.activity.audiorecord.Activity_TakeAudio;
import com.vallalor.android.mts.client.common.dialog.download.Dialog_CTCFileDownload;
import com.vallalor.android.mts.client.common.dialog.download.Dialog_FileDownload;
import com.vallalor.android.mts.client.common.manager.permission.PermissionManagerMode;
import com.vallalor.utils.DateUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class Layout_Item_Audio extends Layout_Item_Base_ActivityResult {
	TextView txv_name;
	AudioItemView  audioItemView;
	private View img_required;

	private MediaPlayer player;
	NewFile audio;
	
	/**
	 * Static, so it is shared by every instance of this class; onViewCreated replaces it,
	 * onDetachedFromWindow cancels it and sets it to null, and StartPlaying recreates it when it
	 * is null.
	 */
	private static Timer timer;
	/**
	 * Task from the most recent StartPlaying call; the Handler drops ticks while it is null.
	 */
	private TimerTask timerTask;

	public Layout_Item_Audio(SimpleActivity activity, TemplateItem templateItem, boolean editable) {
		super(activity, templateItem, editable);
	}

	@Override
	public void onActivityResult(int resultCode, Intent data) {
		// Code 41 carries the recorded file's path, and the file is used only if it is an existing
		// regular file. Code 42 shows a storage-failure toast, code 43 a cancel toast, and any
		// other code does nothing.
		if (resultCode == 41) {
			String path = data.getStringExtra("preference_recordedvideo_path");
			File file = new File(path);
			final boolean fileExists = (file == null || !file.isFile()) ? false : file.exists();
			if (fileExists) {
				audio = new NewFile();
				audio.setLocalFilePath(path);
				// Routes through setData(NewFile), which finds the local file and switches the
				// view to play mode.
				setData(audio);
			} else {
				activity.showToast("录音文件未找到");
			}
		} else if (resultCode == 42) {
			activity.showToast("录音存储失败,请检查sd卡容量和状态");
		} else if (resultCode == 43) {
			activity.showToast("取消录音");
		}
	}

	@Override
	protected View getView() {
		View view = View.inflate(activity, R.layout.layout_template_item_audio, null);
		txv_name = (TextView) view.findViewById(R.id.txv_name);
		img_required = view.findViewById(R.id.img_required);
		audioItemView = (AudioItemView) view.findViewById(R.id.audioView);
		return view;
	}

	@Override
	public void onViewCreated() {
		initRequired(isRequired);
		initEditable(editable);
		txv_name.setText(templateItem.getName());
		audioItemView.setEditable(editable);
		// The listener turns the view's add, play, delete and download taps into the private
		// methods of this class.
		audioItemView.init(0,new MyAudioItemListener());
		timer = new Timer();
	}

	@Override
	public void setData(ItemContent itemContent) {
		// A null content or a null extra yields null, which setData turns into add mode.
		audio = getNewFileByItemContent(itemContent);
		setData(audio);

	}

	@Override
	public ItemContent getResult() {
		ItemContent itemContent = null;
		if (audio != null) {
			itemContent = new ItemContent();
			itemContent.setColumnId(templateItem.getId());
			itemContent.setType(templateItem.getType());
			ItemContentExtra exta = new ItemContentExtra();
			exta.setFile(audio);
			itemContent.setExtra(exta);

		}
		return itemContent;
	}

	@Override
	public boolean isValidate() {
		return false;
	}



	@Override
	protected void initEditable(boolean editable) {
		audioItemView.setEnabled(editable);

	}

	@Override
	protected void initRequired(boolean isRequired) {
		if (isRequired) {
			img_required.setVisibility(View.VISIBLE);
		} else {
			img_required.setVisibility(View.INVISIBLE);
		}

	}

	private NewFile getNewFileByItemContent(ItemContent itemContent) {
		NewFile file = null;
		if (itemContent != null) {
			ItemContentExtra extra = itemContent.getExtra();
			if (extra != null) {
				file = extra.getFile();
			}
		}
		return file;
	}

	private void setData(NewFile audio) {
		// Mode choice: no audio gives add, a file found on disk gives play, a server URL without a
		// cached copy gives download, and anything else gives empty.
		if (audio == null) {
			audioItemView.addMode();
		} else {

			File file = getLocalFile(audio);
			if (file != null) {
				audioItemView.playMode();
				initPlayer(file);
			} else if (isUploadToServer(audio)) {
				audioItemView.downloadMode();
			} else {
				audioItemView.emptyMode();
			}
		}
	}

	private File getLocalFile(NewFile audio) {
		// A non-empty file URL means the audio is on the server, so the cache path built from the
		// URL and the file name replaces the local path. The file is returned only if it exists,
		// so a server file that is not yet downloaded gives null.
		String localPath = audio.getLocalFilePath();
		if (isUploadToServer(audio)) {
			localPath = application.getFileCacheManager().getCacheFilePathByUrlAndFileName(audio.getFile_url(),
					audio.getFile_name());
		}
		if (!TextUtils.isEmpty(localPath)) {
			File file = new File(localPath);
			if (file != null && file.exists()) {
				return file;
			}
		}
		return null;
	}

	private boolean isUploadToServer(NewFile audio) {
		return !TextUtils.isEmpty(audio.getFile_url());
	}

	private void download() {
		// Uses the current audio's URL and name; every outcome in AttachmentOnFileDownloadListener
		// calls afterDownload to undo beforeDownload.
		Dialog_CTCFileDownload fd = new Dialog_CTCFileDownload(activity,
				audio.getFile_url(), audio.getFile_name(),
				new AttachmentOnFileDownloadListener());
		fd.show();
	}

	private void takeAudio() {
		Intent intent = new Intent(activity, Activity_TakeAudio.class);
		intent.putExtra("INTENT_RESULT_EXTRA", templateItem.getId());
		// 10010 is the request code, and the template item id is passed as an extra.
		activity.startActivityForResult(intent, 10010);
	}

	private class MyAudioItemListener implements AudioItemView.AudioItemListener {

		@Override
		public void onDownload(int position) {
			audioItemView.beforeDownload();
			download();

		}

		@Override
		public void onAdd() {
			if (activity != null) {
				// Registers this item for the permission callbacks. The chain runs from the
				// record-sound permission to doRecordSound, which asks for SD card access, and
				// then to doRWSDcard, which starts the recording activity.
				activity.setIPermissionManager(Layout_Item_Audio.this);
				activity.requestPermission(PermissionManagerMode.MODE_RECORD_SOUND);
			}

		}

		@Override
		public void onDelete(int i) {
			// Only the positive button has a listener; it clears the audio and returns the view to
			// add mode.
			activity.getDialogManager().showFullDialog("提示", "您确认要删除该录音吗?", "删除", "取消", null,
					onDeleteClickListener, null, null);

		}

		@Override
		public void onPlay(int i) {
			// 暂停
			if (player.isPlaying()) {
				pause();
			} else {
				play();
			}
			
			// Reads the state after the toggle so the button shows what the player is actually
			// doing.
			audioItemView.setPlayStatus(player.isPlaying());

		}

	}

	@Override
	public void doRWSDcard() {
		takeAudio();
	}

	@Override
	public void doRecordSound() {
		if (activity != null) {
			activity.requestPermission(PermissionManagerMode.MODE_RW_SDCARD);
		}
	}
	
	@Override
	public void doRequestPermissionFailed(String info){
		if (activity != null) {
			activity.showToast(info);
		}
	}

	private void play() {
		// Both play and pause schedule a fresh timer task before changing the player state.
		StartPlaying();
		player.start();
	}

	private void pause() {
		StartPlaying();
		player.pause();
	}
	
	private DialogInterface.OnClickListener onDeleteClickListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			audio = null;
			setData(audio);
			
		}
	};

	public void initPlayer(File file) {
		// MediaPlayer.create returns a prepared player for the URI; reset returns it to idle so
		// that setDataSource and prepare can load the file explicitly.
		player = MediaPlayer.create(getContext(), Uri.parse(file.getAbsolutePath()));
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				audioItemView.setPlayStatus(false);

			}
		});
		player.reset();// 重置为初始状态
		try {
			player.setDataSource(file.getAbsolutePath());
			player.prepare();
			// The duration in milliseconds is cut to whole seconds before formatting, e.g. 95,400
			// ms becomes 95.
			audioItemView.setAudioLength(DateUtil.recordingTimeFormatWithinOneHour(player.getDuration() / 1000));
		} catch (IOException e) {
			// On failure the stack trace is printed and the length label is left unchanged.
			e.printStackTrace();
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Ticks are ignored when there is no player or when onDetachedFromWindow has cleared
			// the timer or the task.
			if (player == null) {
				return;
			}
			if (timerTask == null || timer == null) {
				return;
			}
			int currentPosition = player.getCurrentPosition() / 1000;
			// The position is truncated to seconds, e.g. 12,700 ms is formatted as 12 and followed
			// by a slash.
			audioItemView.setCurrentPlayTime(DateUtil.recordingTimeFormatWithinOneHour(currentPosition) + "/");
		}
	};

	public void StartPlaying() {
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// Runs on the timer's own thread, so it only posts a message; the Handler updates
				// the view on the thread that created it.
				if (player != null) {
					handler.sendEmptyMessage(0);
				}
			}
		};
		if (timer == null) {
			timer = new Timer();
		}
		// Zero delay and a 1000 ms period give an immediate first tick and then one every second.
		timer.schedule(timerTask, 0, 1000);
	}

	@Override
	public void onViewRemoved(View child) {
		super.onViewRemoved(child);
		// Stops playback if it is running, then frees the player's resources.
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
			player.release();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancelling and nulling the task and the timer makes the Handler ignore any tick already
		// queued; the player is then stopped and released.
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}

		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
			player.release();
		}
		super.onDetachedFromWindow();
	}

	private class AttachmentOnFileDownloadListener implements Dialog_FileDownload.OnFileDownLoadListener {

		@Override
		public void OnTimeOut() {
			activity.showToast("录音下载失败");
			audioItemView.afterDownload();

		}

		@Override
		public void OnFailed(int errorCode, String errorInfo) {
			activity.showToast("录音下载失败:" + errorInfo);
			audioItemView.afterDownload();
		}

		@Override
		public void Success(String filePath, Map<String, List<String>> header) {
			// 更新下载后界面显示
			setData(audio);
			audioItemView.afterDownload();
		}

		@Override
		public void OnCancel(String fileName) {
			activity.showToast("已取消录音下载");
			audioItemView.afterDownload();

		}
	}


}
