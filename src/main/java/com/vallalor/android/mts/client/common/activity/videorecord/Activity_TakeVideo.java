/*
 * Runs a full-screen video capture screen with a 60-second limit, driving a VideoPreview for the
 * camera and handing each finished recording to Activity_VideoThumbnail for review. A record tap
 * starts capture and a once-per-second timer task whose UI-thread body updates the elapsed label
 * and stops capture once the count passes the limit. Stopping by tap, by the limit or by an
 * unplanned leave runs the same size check: a file of at most 10240 bytes is deleted and reported
 * as failed, while a larger one opens the thumbnail screen. The isScreenClose flag decides whether
 * onPause must run that check itself, and videoPath holds the sentinel "-1" once a file is deleted
 * or handed back. Results from the thumbnail screen are relayed to this screen's caller, together
 * with the INTENT_RESULT_EXTRA string received at start.
 */
package com.vallalor.android.mts.client.common.activity.videorecord;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.activity.BaseLogicActivity;
import com.vallalor.android.mts.client.common.application.CTSIApplication;
import com.vallalor.android.mts.client.common.layout.textview.VerticalTextView;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.utils.DateUtil;
import com.vallalor.utils.FileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

// 摄影
@SuppressLint("NewApi")
public class Activity_TakeVideo extends BaseLogicActivity
{

	/**
	 * Camera surface, also registered as the accelerometer listener while the screen is resumed.
	 */
	private VideoPreview preview;
	private LinearLayout ll_videotimer;
	private VerticalTextView vtv_timer, vtv_cancel;
	private ImageView img_record, img_dot;
	public static final int RESULTCODE_CREATEFILE_FAILED = 32; // 录像文件创建失败
	/**
	 * Sent by setBackResult together with the caller's INTENT_RESULT_EXTRA string.
	 */
	public static final int RESULTCODE_CANCEL = 33; // 取消录像
	private OrientationEventListener orientationEventListener = null;
	private Sensor mSensorAccelerometer = null;
	private SensorManager mSensorManager = null;
	/**
	 * Last snapped device orientation in degrees, one of 0, 90, 180 or 270, changed only by
	 * onOrientationChanged.
	 */
	private int current_orientation = 0;
	/**
	 * True between a successful start and the next stop or pause; the record button uses it to
	 * choose between starting and stopping.
	 */
	private boolean IsVideoTake = false;
	// 时间定时器
	private static Timer timer = null;
	/**
	 * Tick task of the current recording; stopVideo and pauseTakeVideo cancel and null it so a
	 * stopped recording stops ticking.
	 */
	private TimerTask timerTask;
	/**
	 * Seconds elapsed in the current recording; it starts at -1 so the first tick, which runs
	 * immediately, shows 0.
	 */
	int timerCount;
	private CTSIApplication application;
	// 拍摄最大时长
	private static final int TAKEPHOTO_TIME = 60;
	private AnimationDrawable anim;

	// 录像存放的位置
	private File videoFile;
	private String videoPath;
	/**
	 * Bundle key under which videoPath survives a saved-instance-state round trip.
	 */
	private String VIDEOPATH = "VIDEOPATH";
	/**
	 * When true, onPause must stop the recording and process its file itself; each path that
	 * handles the file or leaves on purpose sets it false first, and takeVideo sets it back to
	 * true.
	 */
	private boolean isScreenClose = true;
	/**
	 * Opaque string from the starting Intent, echoed back under the same key in the cancel and
	 * success results.
	 */
	private String extra = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before setContentView, or requestWindowFeature throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		application = (CTSIApplication) getApplication();
		setContentView(R.layout.activity_videorecord);
		Intent intent = getIntent();
		extra = intent.getStringExtra("INTENT_RESULT_EXTRA");
		timer = new Timer();
		mSensorManager = (SensorManager) getApplicationContext().getSystemService(SENSOR_SERVICE);
		// The accelerometer is optional; when it is absent, resumeTakeVideo skips registering the
		// preview as its listener.
		if (mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null)
		{
			mSensorAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		ll_videotimer = (LinearLayout) findViewById(R.id.ll_videotimer);
		vtv_timer = (VerticalTextView) findViewById(R.id.vtv_timer);
		vtv_cancel = (VerticalTextView) findViewById(R.id.vtv_cancel);
		img_dot = (ImageView) findViewById(R.id.img_dot);
		// The cast requires the dot's background in the layout to be an AnimationDrawable; it
		// blinks while recording.
		anim = (AnimationDrawable) img_dot.getBackground();
		preview = new VideoPreview(this);
		// Forwards raw degree readings to onOrientationChanged; readings arrive only between
		// enable() in resumeTakeVideo and disable() in pauseTakeVideo.
		orientationEventListener = new OrientationEventListener(this)
		{
			@Override
			public void onOrientationChanged(int orientation)
			{
				Activity_TakeVideo.this.onOrientationChanged(orientation);
			}
		};
		((FrameLayout) findViewById(R.id.preview)).addView(preview);

		img_record = (ImageView) findViewById(R.id.record);
		ButtonClickListener btnlistener = new ButtonClickListener();
		img_record.setOnClickListener(btnlistener);
		vtv_cancel.setOnClickListener(btnlistener);

	}

	private void onOrientationChanged(int orientation)
	{
		// -1 is OrientationEventListener.ORIENTATION_UNKNOWN, reported when the device lies flat.
		if (orientation == -1)
			return;
		// Distance is measured around the circle, so a reading of 350 against 0 counts as 10
		// rather than 350.
		int diff = Math.abs(orientation - current_orientation);
		if (diff > 180)
			diff = 360 - diff;
		// The 60-degree dead band keeps jitter near a boundary from flipping the value; from 0, a
		// reading of 280 gives diff 80 and (280 + 45) / 90 * 90 = 270, while 300 gives diff 60 and
		// is ignored.
		if (diff > 60)
		{
			orientation = (orientation + 45) / 90 * 90;
			// Readings of 315 and above round up to 360, which this folds back to 0.
			orientation = orientation % 360;
			if (orientation != current_orientation)
			{
				current_orientation = orientation;
			}
		}
	}

	public void takeVideo()
	{
		if (!IsVideoTake)
		{
			// preview.takeVideo reports whether capture really started; on false no state changes
			// and an error dialog is shown instead.
			if (preview.takeVideo())
			{
				IsVideoTake = true;
				// Re-armed so that leaving the screen mid-recording makes onPause stop and process
				// the file.
				isScreenClose = true;
				img_record.setImageResource(R.drawable.img_videostop);
				vtv_cancel.setVisibility(View.INVISIBLE);
				timerCount = -1;
				anim.start();
				ll_videotimer.setVisibility(View.VISIBLE);
				img_dot.setVisibility(View.VISIBLE);
				vtv_timer.setVisibility(View.VISIBLE);
				timerTask = new TimerTask()
				{
					@Override
					public void run()
					{
						// Timer runs on its own thread, so every view and field update is posted
						// to the UI thread.
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								timerCount++;
								// With ticks at 0, 1, 2 seconds and onward, the count passes 60 on
								// the tick at 61 seconds; stopVideo cancels this task so no
								// further ticks are scheduled.
								if (timerCount > TAKEPHOTO_TIME)
								{
									stopVideo();
									// Cleared because this branch handles the file itself, so the
									// pause caused by finishing or opening the thumbnail screen
									// must not run doBackVideoFile again.
									isScreenClose = false;
									// Same rule as doBackVideoFile: 10240 bytes or less counts as
									// a failed recording and is deleted, and a null file or "-1"
									// path leads to no action.
									if (videoFile != null && videoPath != null
											&& !videoPath.equals("-1")
											&& videoFile.length() <= 10240)
									{
										videoFile.delete();
										videoPath = "-1";
										showToast("录像文件创建失败，视频文件已删除");
										setResult(Activity_VideoThumbnail.RESULTCODE_CREATEFILE_FAILED);
										Activity_TakeVideo.this.finish();
									}
									else if (videoFile != null && videoPath != null
											&& !videoPath.equals("-1") && videoFile.length() > 10240)
									{
										startThumbnail();
									}
									timerCount = TAKEPHOTO_TIME;
								}
								else
								{
									vtv_timer.setText(DateUtil.recordingTimeFormat(timerCount));
								}
							}
						});
					}
				};
				// pauseTakeVideo cancels and nulls the shared static Timer, and a cancelled Timer
				// cannot schedule again, so a fresh one is made when needed.
				if (timer == null)
				{
					timer = new Timer();
				}
				// A zero delay makes the first tick immediate, followed by one every 1000 ms.
				timer.schedule(timerTask, 0, 1000);
			}
			else
			{
				getDialogManager().showErrorAlertDialog("提示", "相机启动失败，请确认摄像头是否被其他应用占用");
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString(VIDEOPATH, videoPath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// Fields are filled only if nothing set them in this instance already; "-1" means no file
		// is left to rebuild.
		if (videoPath == null && videoFile == null)
		{
			videoPath = savedInstanceState.getString(VIDEOPATH);
			if (videoPath != null && !videoPath.equals("-1"))
			{
				videoFile = new File(videoPath);
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		resumeTakeVideo();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// A stop through the button, the time limit, cancel or back clears the flag first, so only
		// any other leave reaches this branch.
		if (isScreenClose)
		{
			stopVideo();
			doBackVideoFile();
		}
		// Always runs, releasing sensors, timer and camera whether or not the file was processed.
		pauseTakeVideo();
	}

	private void pauseTakeVideo()
	{
		// preview is the SensorEventListener registered in resumeTakeVideo.
		mSensorManager.unregisterListener(preview);
		orientationEventListener.disable();
		vtv_timer.setVisibility(View.INVISIBLE);
		img_dot.setVisibility(View.INVISIBLE);
		anim.stop();
		timer.cancel();
		timer = null;
		IsVideoTake = false;
		preview.onPause();
		if (timerTask != null)
		{
			timerTask.cancel();
			timerTask = null;
		}
	}

	private void resumeTakeVideo()
	{
		if (mSensorAccelerometer != null)
		{
			mSensorManager.registerListener(preview, mSensorAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
		}
		orientationEventListener.enable();
		// Each resume starts idle with the start icon and an enabled record button, since
		// stopVideo leaves the button disabled.
		IsVideoTake = false;
		if (timer == null)
		{
			timer = new Timer();
		}
		img_record.setImageResource(R.drawable.img_videostart);
		img_record.setEnabled(true);
		vtv_cancel.setVisibility(View.VISIBLE);
		preview.onResume();
	}

	public void stopVideo()
	{
		if (timerTask != null)
		{
			timerTask.cancel();
			timerTask = null;
		}
		IsVideoTake = false;
		preview.stopVideo();
		anim.stop();
		img_dot.setVisibility(View.INVISIBLE);
		vtv_timer.setVisibility(View.INVISIBLE);
		// Disabled until the next resumeTakeVideo, so a tap cannot restart capture while the file
		// is being checked or reviewed.
		img_record.setEnabled(false);
	}

	/** 录像的文件 */
	public File getVideoFile()
	{
		// Name is the temp folder, a timestamp in the pattern yyyyMMdd_HHmmss_ (Locale.US keeps
		// the digits ASCII), the phone number and .mp4; only the name is built here, not the file.
		File ret = new File(G.INSTANCE_PATH_TEMP
				+ new SimpleDateFormat("yyyyMMdd_HHmmss_", Locale.US).format(new Date())
				+ C.GetInstance().getPhoneNumber(this) + ".mp4");

		// 创建文件夹
		String tempFileDir = G.INSTANCE_PATH_TEMP;
		File fileRoot = new File(tempFileDir);
		if (!fileRoot.exists())
		{
			// Makes every missing level of the temp folder.
			fileRoot.mkdirs();
		}
		// Storing the path here is what lets doBackVideoFile, the timer branch and
		// onSaveInstanceState find this file later.
		videoPath = ret.getAbsolutePath();
		videoFile = ret;
		return ret;
	}

	/**
	 * Plain holder for a recording's id, path and size in bytes.
	 */
	class Media
	{
		public Media(long id, String path, long size)
		{
			this.id = id;
			this.path = path;
			this.size = size;
		}

		public long id;
		public String path;
		public long size;
	}

	// 当前录像文件的信息
	private Media getLatestMedia()
	{
		// Both callers reach this only after checking that videoPath is set and not "-1"; the id
		// is always -1, and File.length gives 0 for a missing file.
		Media media = new Media(-1, videoPath, new File(videoPath).length());
		return media;
	}

	/** 进入视频拍摄后显示的视频缩略图 */
	private void startThumbnail()
	{
		Media media = getLatestMedia();
		Intent intent = new Intent();
		intent.setClass(this, Activity_VideoThumbnail.class);
		if (media != null)
		{
			// Clamps the reported duration to the 60-second limit, since the timer branch calls
			// this while the count is already 61.
			if (timerCount > TAKEPHOTO_TIME)
			{
				timerCount = TAKEPHOTO_TIME;
			}
			intent.putExtra(Activity_VideoThumbnail.EXTRA_MIDEA_VALUE_SIZE, media.size);
			intent.putExtra(Activity_VideoThumbnail.EXTRA_MIDEA_VALUE_PATH, media.path);
			intent.putExtra(Activity_VideoThumbnail.EXTRA_MIDEA_VALUE_DURATION, timerCount);
		}
		// The thumbnail screen's answer comes back through onActivityResult under REQUESTCODE 40.
		startActivityForResult(intent, Activity_VideoThumbnail.REQUESTCODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultData)
	{
		// Cancel and failure codes are passed on to this screen's caller, but the screen stays
		// open, so onResume restores a fresh record state for another try.
		if (resultCode == Activity_VideoThumbnail.RESULTCODE_CANCEL
				|| resultCode == Activity_VideoThumbnail.RESULTCODE_CREATEFILE_FAILED)
		{
			setResult(resultCode);
		}
		else if (resultCode == Activity_VideoThumbnail.RESULTCODE_SUCCESS_VIDEO)
		{
			// The file now belongs to the caller, and the sentinel keeps later checks from
			// deleting it.
			videoPath = "-1";
			// The thumbnail screen's Intent already carries the video path; the caller's extra
			// string is added beside it.
			resultData.putExtra("INTENT_RESULT_EXTRA", extra);
			setResult(resultCode, resultData);
			Activity_TakeVideo.this.finish();
			overridePendingTransition(R.anim.activity_push_right_in, R.anim.activity_push_right_out);
		}
	}

	private final class ButtonClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View view)
		{
			// Both buttons require mounted external storage; otherwise only a toast appears.
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				Toast.makeText(Activity_TakeVideo.this, "没有有效的sd卡", Toast.LENGTH_LONG).show();
			}
			else
			{
				switch (view.getId())
				{
					case R.id.record:
						if (!IsVideoTake)
						{

							// Free memory is checked only before starting, not before stopping.
							if (FileUtil.isAvailableInternalMemorySizeLacked())
							{
								Toast.makeText(Activity_TakeVideo.this, "内存空间小于20MB，请进入设置界面尝试清除缓存", Toast.LENGTH_LONG)
										.show();
							}
							else
							{
								takeVideo();
							}
						}
						else
						{
							// Cleared before stopping because doBackVideoFile may open the
							// thumbnail screen or finish, and the resulting onPause must not
							// process the file twice.
							isScreenClose = false;
							stopVideo();
							doBackVideoFile();
						}
						break;
					case R.id.vtv_cancel:
						setBackResult();
						break;
				}
			}
		}
	}

	private void doBackVideoFile()
	{
		// 10240 bytes or less is treated as an empty recording: the file is deleted, videoPath
		// becomes the "-1" sentinel and the caller gets Activity_VideoThumbnail's failure code.
		if (videoFile != null && videoPath != null && !videoPath.equals("-1") && videoFile.length() <= 10240)
		{
			videoFile.delete();
			videoPath = "-1";
			showLongToast("录像文件创建失败，视频文件已删除");
			setResult(Activity_VideoThumbnail.RESULTCODE_CREATEFILE_FAILED);
			Activity_TakeVideo.this.finish();
		}
		else if (videoFile != null && videoPath != null && !videoPath.equals("-1") && videoFile.length() > 10240)
		{
			startThumbnail();
		}
	}

	@Override
	public void onBackPressed()
	{
		showToast("您取消了视频拍照");
		stopVideo();
		// stopVideo runs before setBackResult so capture ends even though the following onPause
		// will skip it.
		setBackResult();
		super.onBackPressed();

	}

	private void setBackResult()
	{
		// Cleared first so the pause caused by finish() skips stopping and file processing.
		isScreenClose = false;
		Intent data = new Intent();
		data.putExtra("INTENT_RESULT_EXTRA", extra);
		setResult(RESULTCODE_CANCEL, data);
		Activity_TakeVideo.this.finish();
		overridePendingTransition(R.anim.activity_push_right_in, R.anim.activity_push_right_out);
	}
}
