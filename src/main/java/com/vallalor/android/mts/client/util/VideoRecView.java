/*
 * Shows a live camera preview on the view's surface, records clips to a file with MediaRecorder
 * and plays that file back. The camera is opened in the constructor and whenever initCamera finds
 * none held; stopping a recording, starting playback or losing the surface releases it, and
 * startRecording or stopPlayRecording opens it again. path, frameRate and maxDuring are read each
 * time a recorder is built.
 */
package com.vallalor.android.mts.client.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.IOException;

@SuppressWarnings("deprecation")
public class VideoRecView extends VideoView implements
		SurfaceHolder.Callback, MediaRecorder.OnInfoListener {

	Camera mCamera;
	SurfaceHolder mHolder;
	MediaRecorder mRecorder = null;
	TextView mText;
	String path = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/DCIM/Camera/default.3gp";
	int videoWidth = 640;
	int videoHeight = 480;
	int frameRate = 7;
	/**
	 * Milliseconds passed to setMaxDuration; 10000 gives ten-second clips.
	 */
	int maxDuring = 10000;
	boolean isRecording = false;

	public VideoRecView(Context context) {
		super(context);
		initCamera(context);
	}

	public VideoRecView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initCamera(context);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		if (mHolder.getSurface() == null) {
			return;
		}
		// Stops any running preview before rebinding to the resized surface; with no camera held
		// both steps throw and the empty catches ignore it.
		try {
			mCamera.stopPreview();
		} catch (Exception e) {

		}

		try {
			mCamera.setPreviewDisplay(mHolder);
			mCamera.startPreview();
		} catch (Exception e) {

		}

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	private boolean checkCameraHardware(Context context) {
		if (context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true only for a newly opened and bound camera, so a call while a camera is held
	 * returns false; startRecording checks mCamera first for that reason.
	 */
	public boolean initCamera(Context context) {
		boolean flag = false;
		if(checkCameraHardware(context)){
			if(mCamera == null ){
				mCamera = getCameraInstance();
				if(mCamera != null){
					flag = true;
					try {
						mCamera.lock();
					} catch (Exception e) {
						MTSUtils.write(e);
					}
					mHolder = getHolder();
					mHolder.addCallback(this);
					mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
					try {
						mCamera.setPreviewDisplay(mHolder);
					} catch (IOException e) {
						// When binding fails, the camera is released and its reference cleared.
						MTSUtils.write(e);
						mCamera.unlock();
						mCamera.release();
						mCamera = null;
						return false;
					}
					mCamera.startPreview();
				}
			}
		}
		return flag;
	}

	/**
	 * Returns null instead of throwing when Camera.open fails; the error is logged.
	 */
	public static Camera getCameraInstance() {
		Camera c = null;
		try {
			c = Camera.open();
		} catch (Exception e) {
			MTSUtils.write(e);
		}
		return c;
	}

	/**
	 * Returns true once recording has begun; false when already recording, when no camera could be
	 * opened, or when the recorder failed to prepare.
	 */
	public boolean startRecording(Context context) {
		boolean flag = false;
		if(!isRecording){
			if(mCamera == null){
				if(initCamera(context)){
					flag = true;
				}
			}else{
				flag = true;
			}
			if(flag){
				initRecorder();
				if (mRecorder != null) {
					mRecorder.start();
					isRecording = true;
				} else {
					flag = false;
				}
			}
		}

		return flag;
	}

	public void stopRecording() {
		if(isRecording && mRecorder != null){
			try {
				mRecorder.stop();
				isRecording = false;
			} catch (IllegalStateException e) {
				MTSUtils.write(e);
			}
			releaseRecorder();
			// The camera is released after each recording, so the next startRecording reopens it
			// through initCamera.
			releaseCamera();
		}
	}

	public void playRecording(Context context) {
		if(!isPlaying()){
			if(mCamera != null){
				releaseCamera();
			}
			MediaController mc = new MediaController(context);
			setMediaController(mc);
			setVideoPath(path);
			this.start();
		}
	}

	public void stopPlayRecording(Context context) {
		if (!isPlaying()) {
			// Both branches reopen the preview; initCamera does nothing while a camera is still
			// held.
			initCamera(context);
		} else {
			stopPlayback();
			initCamera(context);
		}
	}

	public void releaseRecorder() {
		if (mRecorder != null) {
			mRecorder.reset();
			mRecorder.release();
			mRecorder = null;
		}
	}

	public void releaseCamera() {
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
		}
	}

	private void initRecorder() {
		// MediaRecorder can take the camera only after the preview stops and the camera is
		// unlocked; the setters below then follow MediaRecorder's required order of sources,
		// output format, size and rate, encoders, output file, then prepare.
		mCamera.stopPreview();
		mCamera.unlock();

		mRecorder = new MediaRecorder();
		mRecorder.setCamera(mCamera);

		mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mRecorder.setVideoSize(videoWidth, videoHeight);
		mRecorder.setVideoFrameRate(frameRate);
		
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H263);
		mRecorder.setOutputFile(path);
		mRecorder.setPreviewDisplay(mHolder.getSurface());
		mRecorder.setMaxDuration(maxDuring);
		mRecorder.setOnInfoListener(this);

		try {
			mRecorder.prepare();
		} catch (IllegalStateException | IOException e) {
			MTSUtils.write(e);
			// Leaves mRecorder and mCamera null, which startRecording reports as false.
			releaseRecorder();
			releaseCamera();
		}

	}

	public String getPath() {
		return path;
	}

	/**
	 * Read by the next recorder and by playRecording.
	 */
	public void setPath(String path) {
		this.path = path;
	}

	public int getFrameRate() {
		return frameRate;
	}

	public void setFrameRate(int frameRate) {
		this.frameRate = frameRate;
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		// 达到最大录制时长时停止录制
		if (what == 800) {
			stopRecording();
		}
	}

	public int getMaxDuring() {
		return maxDuring;
	}

	public void setMaxDuring(int maxDuring) {
		this.maxDuring = maxDuring;
	}

	public boolean getIsRecording() {
		return isRecording;
	}

}
