/*
 * A SurfaceView that shows a camera preview and records video into a file supplied by the hosting
 * Activity_TakeVideo, using the legacy android.hardware.Camera and MediaRecorder APIs. The surface
 * callbacks and the host's onResume/onPause open, restart and release the camera, while takeVideo
 * and stopVideo start and end a recording on that same camera. The fields camera, video_recorder,
 * is_preview_started, isRecorderStopped and current_rotation are shared state that every method
 * reads or resets. takeVideo needs an open camera, and it applies the CamcorderProfile chosen by
 * getCamcorderProfile, which is the same profile that sets the preview size. An
 * OrientationEventListener keeps current_rotation up to date so the recording carries a rotation
 * hint.
 */
package com.vallalor.android.mts.client.common.activity.videorecord;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.vallalor.android.mts.client.global.P;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.logs.Logger;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class VideoPreview extends SurfaceView implements SurfaceHolder.Callback, SensorEventListener{
	private static String TAG = "VideoPreView.java";
	private static String TAG1 = "PARAMETERS";

	/**
	 * Quality constant picked once by initVideoQuality; it is consulted only on the API 11+ path
	 * in getCamcorderProfileForApi11.
	 */
	private int mCamcorderProfileQuality;
	/**
	 * Applied to every recording by setVideoProfile, replacing the bit rate of whichever profile
	 * was chosen.
	 */
	private static final int DEFAULT_VIDEOBITRATE = 1440000;
	/**
	 * Filled on the first findSupportProfile call and then kept, so later calls reuse the first
	 * camera's size list.
	 */
	List<Camera.Size> video_sizes;

	private SurfaceHolder mHolder = null;
	private boolean has_surface = false;
	private Camera camera = null;
	private MediaRecorder video_recorder = null;
	/**
	 * Guards startCameraView against a second startPreview and makes tryAutoFocus wait until
	 * frames are flowing.
	 */
	private boolean is_preview_started = false;
	private int current_orientation = 0;
	/**
	 * Degrees handed to setOrientationHint; stays 0 until the orientation listener reports a known
	 * orientation.
	 */
	private int current_rotation = 0;
	/**
	 * True except between a successful recorder start and stop, so stopVideo calls stop() only on
	 * a running recorder.
	 */
	private boolean isRecorderStopped=true;
	private List<String> supported_focus_values = null;
	private int current_focus_index = -1; // if -1, then use default mode
	private OrientationEventListener orientationEventListener = null;

	public VideoPreview(Context context) {
        super(context);
		mHolder = getHolder();
		mHolder.addCallback(this);
        // Push-buffer surfaces are what older Android releases require for camera preview; newer
        // releases ignore this setting.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		setOnTouchListener(onTouchListener);
		// The quality is read here only, so a changed setting is not seen by an existing view.
		initVideoQuality();
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.has_surface = true;
		// Opens without starting the preview; surfaceChanged starts it once the surface has a
		// size.
		openCamera(false);
		setWillNotDraw(false);
	}
	public void onResume(){
		// Does nothing unless the surface still exists, because openCamera checks has_surface
		// first.
		openCamera(true);
	}
	public void onPause(){
		closeCamera();
	}
	private void openCamera(boolean start_preview) {
		if( has_surface ) {
			try {
				if( camera == null ) {
					// An already open camera is reused, so repeated resumes do not open it twice.
					camera = Camera.open();
				}
			} catch(RuntimeException e) {
				// fail gracefully if the camera can't be opened
				MTSUtils.write(e);
				// Clears the field so the second block below is skipped and later calls see no
				// camera.
				if( camera != null ) {
					camera.release();
					camera = null;
				}
			}

			try {
				if( camera != null ) {
					Activity activity = (Activity)this.getContext();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
						setCameraDisplayOrientation(activity);
				    }

					// track the device orientation for the recording rotation
					if( orientationEventListener != null ) {
						orientationEventListener.disable();
					}
					orientationEventListener = new OrientationEventListener(activity) {
						@Override
						public void onOrientationChanged(int orientation) {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
								VideoPreview.this.onOrientationChanged(orientation);
							}
						}
					};
					orientationEventListener.enable();
					Camera.Parameters parameters = this.camera.getParameters();
					camera.setParameters( parameters );

					// The preview size has to be set before startPreview, because it cannot change
					// while the preview runs.
					setPreviewSize();
					try {
						camera.setPreviewDisplay(mHolder);
					} catch(IOException ex) {
						MTSUtils.write(ex);
					}
					// False when called from surfaceCreated and true from onResume, where the
					// surface may already have its size.
					if( start_preview ) {
						camera.startPreview();
						is_preview_started = true;
					}

					// remember the supported focus modes for tryAutoFocus()
					supported_focus_values = parameters.getSupportedFocusModes(); // Android format
					this.current_focus_index = -1;
				}
			} catch(Exception e) {
				MTSUtils.write(e);
				// Any failure after opening releases the camera, so the object never holds a
				// camera whose setup is half done.
				if( camera != null ) {
					camera.release();
					camera = null;
				}
			}
		}
	}
	// 角度转向标志
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void setCameraDisplayOrientation(Activity activity) {
		   Camera.CameraInfo info = new Camera.CameraInfo();
		   Camera.getCameraInfo(0, info);
		   int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		   int degrees = 0;
		   switch (rotation) {
		       case Surface.ROTATION_0: degrees = 0; break;
		       case Surface.ROTATION_90: degrees = 90; break;
		       case Surface.ROTATION_180: degrees = 180; break;
		       case Surface.ROTATION_270: degrees = 270; break;
		   }
		   // Example: sensor orientation 90 with the display at ROTATION_90 gives (90-90+360)%360
		   // = 0; at ROTATION_0 it gives 90.
		   int result = (info.orientation - degrees + 360) % 360;
		   camera.setDisplayOrientation(result);
	}
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void onOrientationChanged(int orientation) {//旋转角度监听
		Camera.CameraInfo info = new Camera.CameraInfo();
		if( orientation != OrientationEventListener.ORIENTATION_UNKNOWN && camera != null ) {
			Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info);

			// Snaps to the nearest multiple of 90: 44 becomes 89/90*90 = 0, 50 becomes 90, and 340
			// becomes 360, which the next line reduces to 0.
			orientation = (orientation + 45) / 90 * 90;//四舍五入
			this.current_orientation = orientation % 360;
			// Back-camera formula; example: sensor 90 with the device at 270 gives 360%360 = 0,
			// and with the device at 90 it gives 180.
			int new_rotation = (info.orientation + orientation) % 360;//根据orientation判断方向。初始方向 info.orientation
			if( new_rotation != this.current_rotation ) {//相机Camera的旋转角度。
				this.current_rotation = new_rotation;
			}
		}
	}

	// 表面变化
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {

		if( mHolder.getSurface() == null ) {
			// surface not created yet
			return;
		}
		if( camera != null ) {
			// The preview is stopped before the display and size change, and the flag is cleared
			// so startCameraView restarts it.
			camera.stopPreview();
			is_preview_started = false;
			try {
				camera.setPreviewDisplay(mHolder);
				setPreviewSize();
				startCameraView();
				// Runs after startCameraView because tryAutoFocus does nothing until
				// is_preview_started is true.
				setVideoFocus();
			}
			catch(IOException e) {
				MTSUtils.write(e);
			}

		}

	}

	private void initVideoQuality(){
		int quality = P.getInstance(this.getContext()).getNewWidth();
		// Default for any value the switch does not list; for example 1280 maps to QUALITY_QVGA
		// and 1000 keeps QUALITY_QCIF.
		mCamcorderProfileQuality = CamcorderProfile.QUALITY_QCIF;

		Logger.d("录像质量："+quality);
		switch (quality) {
			case 320:
				mCamcorderProfileQuality = CamcorderProfile.QUALITY_LOW;
				break;
			case 640:
				mCamcorderProfileQuality = CamcorderProfile.QUALITY_QCIF;
				break;
			case 1280:
				mCamcorderProfileQuality = CamcorderProfile.QUALITY_QVGA;
				break;
			case 2048:
				mCamcorderProfileQuality = CamcorderProfile.QUALITY_480P;
				break;
			case 3264:
				mCamcorderProfileQuality = CamcorderProfile.QUALITY_720P;
				break;
			default:
				break;
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared first so that onResume cannot reopen the camera until a new surface is created.
        this.has_surface = false;
		this.closeCamera();
	}
	/**
	 * Always uses one-shot auto focus and never switches to continuous video focus.
	 */
	public void setVideoFocus() {
		this.tryAutoFocus();
		MTSUtils.write(TAG, "用的自动对焦模式");
	}
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void setVideoContinuousFocus() {
		// Needs more than one supported mode and FOCUS_MODE_CONTINUOUS_VIDEO among them; otherwise
		// the focus mode stays unchanged.
		if( this.supported_focus_values != null && this.supported_focus_values.size() > 1 ) {
			// make sure we're into continuous video mode
			if( this.camera != null && this.supported_focus_values.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO) ) {
				Camera.Parameters parameters = this.camera.getParameters();
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
				this.camera.setParameters(parameters);
				this.current_focus_index = this.supported_focus_values.indexOf(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			}
		}
	}

	/**
	 * Each missing precondition is only reported through MTSUtils.write, and nothing is retried.
	 */
	private void tryAutoFocus() {
		if( this.camera == null ) {
			MTSUtils.write(TAG, "自动对焦camera == null");
		}
		else if( ! this.has_surface ) {
			MTSUtils.write(TAG, "preview surface not yet available");
		}
		else if( !is_preview_started ) {
			MTSUtils.write(TAG, "preview not yet started");
		}
		else {
			Camera.Parameters parameters = this.camera.getParameters();
	        if (parameters != null && supported_focus_values != null &&
	                supported_focus_values.size() > 0 && supported_focus_values.contains(Camera.Parameters.FOCUS_MODE_AUTO))
	        {
	        	parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
	        	camera.setParameters(parameters);
				// Reads the mode back after setParameters so that autoFocus is only called when
				// the driver reports auto or macro focus, the modes where a focus scan is done.
				String focus_mode = parameters.getFocusMode();
				MTSUtils.write(TAG, "focus_mode is " + focus_mode);
				if( focus_mode.equals(Camera.Parameters.FOCUS_MODE_AUTO) || focus_mode.equals(Camera.Parameters.FOCUS_MODE_MACRO) ) {
					// The focus result is discarded; focusing only affects the preview and
					// recording.
					Camera.AutoFocusCallback cb = new Camera.AutoFocusCallback() {
						@Override
						public void onAutoFocus(boolean success, Camera camera) {
							// Ignore
						}
					};
					this.camera.autoFocus(cb);
				}
	        }
		}
	}

	/**
	 * Every touch event, including moves and releases, starts another focus attempt.
	 */
	private OnTouchListener onTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			VideoPreview.this.tryAutoFocus();
			// its important to still return true, so we get subsequent events
			return true;
		}
	};

	public void startCameraView() {
			if( camera != null && !is_preview_started) {
				camera.startPreview();
				is_preview_started = true;
			}
	}

	public void closeCamera(){
		if( orientationEventListener != null ) {
			orientationEventListener.disable();
		}
		if( camera != null ) {
			is_preview_started = false;

			// The recorder is stopped while the camera is still valid; releasing the camera first
			// would leave the recorder using a freed camera.
			this.stopVideo();

			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * Returns true only when a running recording was stopped without an exception; the recorder is
	 * released in every case, even if stop() throws.
	 */
	public boolean stopVideo(){
		boolean videoRecorded = false;
		if( video_recorder != null ) {
			try {
				if( !isRecorderStopped ) {
					video_recorder.stop();
					isRecorderStopped = true;
					videoRecorded = true;
				}
			}catch (Exception e) {
				MTSUtils.write(e);
			}finally{
				video_recorder.reset();   // clear recorder configuration
				video_recorder.release(); // release the recorder object
				video_recorder = null;
			}
        }
		return videoRecorded;
	}

	private void reconnectCamera() {
	    if( camera != null ) {
			try {
				// Takes the camera back from MediaRecorder after a failed recording and restarts
				// the preview; if that fails, everything is closed.
				camera.reconnect();
				if( camera != null ) {
					camera.startPreview();
				}
			}
			catch(IOException e) {
				MTSUtils.write(TAG, "failed to reconnect to camera");
				MTSUtils.write(e);
				closeCamera();
			}
	    }
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}
	private void setPreviewSize() {
		if( this.camera != null ){
		Camera.Parameters parameters = this.camera.getParameters();
		CamcorderProfile profile = getCamcorderProfile(this.camera);
		// Preview frames match the recording resolution because both use the same profile.
		parameters.setPreviewSize(profile.videoFrameWidth, profile.videoFrameHeight);
		this.camera.setParameters(parameters);
		}
	}
	private CamcorderProfile getCamcorderProfile(Camera cam){
		// API 11+ tries the configured quality first; older releases go straight to the size
		// search.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			CamcorderProfile profile = getCamcorderProfileForApi11(cam);
        	return profile;
		}
		return findSupportProfile(cam);
	}


	private CamcorderProfile findSupportProfile(Camera cam){
		int camID = 0;
		if( video_sizes == null ) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				video_sizes = cam.getParameters().getSupportedVideoSizes();
			}else{
				video_sizes = cam.getParameters().getSupportedPreviewSizes();
			}
		}
		// QUALITY_LOW for camera 0 is the base; its frame fields are overwritten only if a known
		// size is found below.
		CamcorderProfile profile = CamcorderProfile.get(camID, CamcorderProfile.QUALITY_LOW);
		if( video_sizes != null ) {
			// prefer a 480p size, otherwise fall back to 352x288
			Camera.Size size_480p = null;
			Camera.Size size_288p = null;
	        for(Camera.Size size : video_sizes) {
	        	int height = size.height;
	        	int width = size.width;
	        	// 640x480 always replaces an earlier match, while 720x480 is taken only if no
	        	// 480-line size was seen; the list [720x480, 640x480] yields 640x480, and
	        	// [720x480] alone yields 720x480.
	        	if( height == 480 && width == 720 && size_480p == null) {
	        		size_480p = size;
	        	}else if( height == 480 && width == 640 ) {
	        		size_480p = size;
	        	}else if( height == 288 && width == 352) {
	        		size_288p = size;
	        	}
	        }
			Camera.Size size = null;
			if( size_480p != null ) {
				size = size_480p;
			}
			else if( size_288p != null ) {
				size = size_288p;
			}

	        if( size != null ) {
	        	profile.videoFrameWidth = size.width;
	        	profile.videoFrameHeight = size.height;

	        	// Raises the frame rate to at least 30, so 15 becomes 30 and 60 stays 60.
	        	profile.videoFrameRate = profile.videoFrameRate > 30 ? profile.videoFrameRate : 30;
	            profile.fileFormat = MediaRecorder.OutputFormat.MPEG_4;
	            profile.videoCodec = MediaRecorder.VideoEncoder.MPEG_4_SP;
	            profile.videoBitRate = DEFAULT_VIDEOBITRATE;

			}
		}
		return profile;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private CamcorderProfile getCamcorderProfileForApi11(Camera cam){
		// Falls back to the size search when camera 0 lacks the configured quality.
		if (CamcorderProfile.hasProfile(0, mCamcorderProfileQuality)){
			CamcorderProfile profile = CamcorderProfile.get(0, mCamcorderProfileQuality);
        	return profile;
		}else {
			return findSupportProfile(cam);
		}

	}
	/**
	 * Writes into video_recorder, not the recorder argument. MediaRecorder requires the output
	 * format before the encoders, and this method must run after the sources are set in takeVideo.
	 */
	private void setVideoProfile(MediaRecorder recorder, Camera cam){
			CamcorderProfile profile = this.getCamcorderProfile(cam);
			video_recorder.setOutputFormat(profile.fileFormat);
			video_recorder.setVideoFrameRate(profile.videoFrameRate);
			video_recorder.setVideoSize(profile.videoFrameWidth, profile.videoFrameHeight);
			video_recorder.setVideoEncodingBitRate(DEFAULT_VIDEOBITRATE);
			video_recorder.setVideoEncoder(profile.videoCodec);
			video_recorder.setAudioEncodingBitRate(profile.audioBitRate);
			video_recorder.setAudioChannels(profile.audioChannels);
			video_recorder.setAudioSamplingRate(profile.audioSampleRate);
			video_recorder.setAudioEncoder(profile.audioCodec);
	}

	public boolean takeVideo() {
		boolean videoRecorded = false;
		// The context has to be an Activity_TakeVideo; it supplies the output file and the thread
		// for the failure toast.
		Activity_TakeVideo activity_TakeVideo = (Activity_TakeVideo) getContext();
		File videoFile= activity_TakeVideo.getVideoFile();

		if( camera == null ) {
			MTSUtils.write(TAG, "takevideo时，camera打开失败，camera==null");
		}else {
			try {
				// MediaRecorder can only use a camera this process has unlocked; if unlocking
				// throws, the method returns false before any recorder exists.
				camera.unlock();
			} catch (Exception e) {
				MTSUtils.write(TAG, "拍照失败："+e.getLocalizedMessage());
				return videoRecorded;
			}

			if( video_recorder == null ) {
	        	video_recorder = new MediaRecorder();
	        }

			// The camera and sources are set before setVideoProfile, because MediaRecorder rejects
			// a format set before its sources.
			video_recorder.setCamera(camera);
	        video_recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
	        video_recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
	        this.setVideoProfile(video_recorder, this.camera);
	       	try{
	        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
		        	// Recorded files carry the latest rounded device rotation so players can
		        	// display them upright.
		        	video_recorder.setOrientationHint(current_rotation);
	        	}
	            video_recorder.setOutputFile(videoFile.getAbsolutePath());

	            video_recorder.setPreviewDisplay(mHolder.getSurface());
	            video_recorder.prepare();
	            video_recorder.start();
	            this.isRecorderStopped = false;
	            videoRecorded = true;

	        }catch(IOException e){
	        	MTSUtils.write(TAG, "录像失败--IOException" + e.getMessage());
	        	// Relocks the camera, reports the failure on the UI thread, and releases the
	        	// recorder before reconnectCamera restarts the preview.
	        	this.isRecorderStopped=true;
	        	try{
		        	if( camera != null ) {
		        		camera.lock(); // lock camera for later use
		        	}
	        	}catch (Exception e2) {
	        		MTSUtils.write(TAG, "录像失败--relock失败" + e2.getMessage());
				}
				activity_TakeVideo.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(activity_TakeVideo, "录像失败", Toast.LENGTH_SHORT).show();
					}
				});

	        	video_recorder.reset();   // clear recorder configuration
				video_recorder.release(); // release the recorder object
				video_recorder = null;
				// Cleared so the preview restarted by reconnectCamera matches the flag, except
				// that reconnectCamera calls startPreview without setting it back to true.
				this.is_preview_started = false;
	        	this.reconnectCamera();
	        }catch (RuntimeException e) {
	        	MTSUtils.write(TAG, "录像失败--RuntimeException" + e.getMessage());
	        	try{
		        	if( camera != null ) {
		        		camera.lock(); // lock camera for later use
		        	}
	        	}catch (Exception e2) {
	        		MTSUtils.write(TAG, "录像失败--relock失败" + e2.getMessage());
				}
				this.isRecorderStopped = true;
	        	video_recorder.reset();   // clear recorder configuration
				video_recorder.release(); // release the recorder object
				video_recorder = null;

				// This path drops the camera completely, so later calls find camera null until
				// openCamera runs again.
				camera.release();
				camera = null;
	        }
		}
		return videoRecorded;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {

	}

}
