/*
 * Extends MediaRecorder with a running flag, a polling thread that feeds amplitude percentages to
 * a listener while recording, and listener callbacks for success, size or duration limits and
 * errors. stop reports the finished file through onSuccess and resets the recorder, while the
 * error and info handlers end a recording on their own. A separate MediaPlayer plays back the
 * recorded file, with reviewStatus tracking that playback across review, pause, resume and stop.
 * The running flag is shared with AudioVoiceDegreeThread, whose loop ends once it turns false.
 */
package com.vallalor.android.mts.client.common.audiorecord;

import android.media.MediaPlayer;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * 带音量回调和录音回放的录音器
 * 
 */
public class CTSIMediaRecorder extends MediaRecorder{


	private CTSIMediaRecorderListener listener;

	private boolean running = false;

	private MediaPlayer mPlayer;
	private String fileName;

	private int maxDuring;
	private long maxSize;
	
	private AudioVoiceDegreeThread thread;
	/**
	 * Holds this recorder so the anonymous listeners below can pass it to the callbacks.
	 */
	private CTSIMediaRecorder instance;
	
	private CTSIReviewStatus reviewStatus;

	public CTSIMediaRecorder(String file, int maxduring, long maxsize,
			CTSIMediaRecorderListener listener) {
		this.listener = listener;
		this.maxDuring = maxduring;
		this.maxSize = maxsize;
		// A Java Thread can be started only once, so start() creates a fresh thread for each
		// recording.
		this.thread = new AudioVoiceDegreeThread(this);
		this.mPlayer = new MediaPlayer();
		this.fileName = file;
		this.setOnErrorListener(onErrorListener);
		this.setOnInfoListener(this.onInfoListener);
		this.instance = this;
		this.reviewStatus = CTSIReviewStatus.PREPARE;
	}


	private MediaRecorder.OnErrorListener onErrorListener = new MediaRecorder.OnErrorListener() {

		@Override
		public void onError(MediaRecorder mr, int what, int extra) {
			// mr is this recorder, so reset() runs the override below, which also clears running.
			mr.reset();
			running = false;
			if (null != listener) {
				listener.onError();
			}
		}
	};
	
	private MediaPlayer.OnErrorListener onReviewErrorListener = new MediaPlayer.OnErrorListener() {
		
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			mp.release();
			mPlayer = null;
			// STOP lets review() be called again after a playback error.
			reviewStatus = CTSIReviewStatus.STOP;
			if(listener!=null){
				listener.onErrorReview(instance);
			}
			//convert to normal，not dispatch listener onCompleteListener
			return true;
		}
	};
	
	private MediaRecorder.OnInfoListener onInfoListener =  new MediaRecorder.OnInfoListener() {

		@Override
		public void onInfo(MediaRecorder mr, int what, int extra) {

			// mr is this recorder, so mr.stop() runs the overridden stop(): while running it
			// stops, resets and reports onSuccess before the limit or error callback below, for
			// every info event.
			mr.stop();
			running = false;
			switch (what) {
			case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:

				if (null != listener) {
					listener.onMaxDuring(instance, maxDuring);
				}
				break;
			case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED:

				if (null != listener) {

					listener.onMaxFileSize(instance, maxSize);
				}
				break;
			default:
				if (null != listener) {
					listener.onError();
				}
				break;
			}
		}
	};
	
	private MediaPlayer.OnCompletionListener onReviewCompletionListener = new MediaPlayer.OnCompletionListener() {
		
		@Override
		public void onCompletion(MediaPlayer mp) {
			// stopReview releases the player and sets STOP before the listener hears of
			// completion, so the listener may start a new review right away.
			stopReview();
			if(listener!=null){
				listener.onReviewCompleted(instance);
			}
		}
	};
	
	private MediaPlayer.OnPreparedListener onReviewPreparedListener = new MediaPlayer.OnPreparedListener() {
		
		@Override
		public void onPrepared(MediaPlayer mp) {
			mp.start();
			// Status turns RUNING only once asynchronous preparation finishes and playback
			// actually starts.
			CTSIMediaRecorder.this.reviewStatus = CTSIReviewStatus.RUNING;
		}
	};

	@Override
	public void start() throws IllegalStateException {
		// If super.start() throws, no thread is started and running stays false.
		super.start();

		thread = new AudioVoiceDegreeThread(this);
		thread.start();
		running = true;
	}

	@Override
	public void stop() throws IllegalStateException {

		// A recording already ended (stopped, or ended by an error or a limit) has nothing to stop.
		if (!running) {
			return;
		}
		// stop also resets the recorder for the next recording, then reports the file through
		// onSuccess.
		super.stop();
		running = false;
		reset();
		
		if (null != listener) {
			listener.onSuccess(instance, fileName);
		};
		
	}

	@Override
	public void prepare() throws IllegalStateException, IOException {
		super.prepare();
	}

	public void reset(String fileName){
		super.reset();
		// Switches the file used by later stop and review calls; running is left unchanged.
		this.fileName = fileName;
	}
	
	@Override
	public void reset() {
		super.reset();
		running = false;
	}

	@Override
	public void release() {
		super.release();
		running = false;
	}
	
	/**
	 * review audio file
	 * @throws Exception file missing or review already running
	 */
	public void review() throws Exception{	
		
		File f = new File(fileName);
	    // Only PREPARE or STOP allow a new review, so a paused or running playback must be stopped
	    // first; a missing file is rejected too.
	    if(!f.exists() || (reviewStatus != CTSIReviewStatus.PREPARE && reviewStatus!=CTSIReviewStatus.STOP)){
	    	throw new Exception("未发现文件或状态异常");
	    }
	    // The old player is released before a new one replaces it.
	    if(mPlayer!=null){
	    	mPlayer.release();
	    }
		mPlayer = new MediaPlayer();
		
		mPlayer.setDataSource(fileName);
		mPlayer.setOnErrorListener(onReviewErrorListener);
		mPlayer.setOnCompletionListener(onReviewCompletionListener);
		mPlayer.setOnPreparedListener(onReviewPreparedListener);
		// Playback starts in onReviewPreparedListener once preparation completes, not here.
		mPlayer.prepareAsync();
	}
	
	
	/**
	 * stop
	 */
    public void stopReview(){
    	// With no player (never reviewed, or already stopped, completed or failed) this does
    	// nothing and leaves the status as it is.
    	if(mPlayer!=null){
    		mPlayer.stop();
    		mPlayer.release();
    		mPlayer = null;
    		this.reviewStatus = CTSIReviewStatus.STOP;
    	}
    }
	
    
	/**
	 * pause player
	 */
	public void pauseReview() {
	   if(mPlayer!=null){
		   mPlayer.pause();
		   this.reviewStatus = CTSIReviewStatus.PAUSE;
		   if(listener!=null){
				listener.onPauseReview(instance, true);
			}
	   }else{
		   // A missing player, as after stop, completion or a playback error, is reported as a
		   // review error.
		   if(listener!=null){
				listener.onErrorReview(this);
			}
	   }
	    
	}

	/**
	 * resume player
	 */
	public void resumeReview() {
		if(mPlayer!=null){
			mPlayer.start();
			this.reviewStatus = CTSIReviewStatus.RUNING;
			if(listener!=null){
				listener.onResumeReview(instance, true);
			}
		}else{
			// The player is already null here, so stopReview does nothing and only the error
			// callback takes effect.
			stopReview();
			if(listener!=null){
				listener.onErrorReview(this);
			}
		}
		
	}
	
	public boolean isRunning() {
		return running;
	}

	public CTSIMediaRecorderListener getListener() {
		return listener;
	}

	public void setListener(CTSIMediaRecorderListener listener) {
		this.listener = listener;
	}

	/**
	 * @return the reviewStatus
	 */
	public CTSIReviewStatus getReviewStatus() {
		return reviewStatus;
	}

}
