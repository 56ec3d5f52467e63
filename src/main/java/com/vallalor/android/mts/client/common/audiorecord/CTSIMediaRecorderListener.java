package com.vallalor.android.mts.client.common.audiorecord;

/**
 * call back methods
 */
public interface CTSIMediaRecorderListener {
	
	/**
	 * catch unknown error
	 */
	public void onError();
	
	/**
	 * reach the max during size
	 * @param maxMils
	 */
	public void onMaxDuring(CTSIMediaRecorder recoder,int maxMils);
	
	/**
	 * reach the max file size
	 * @param maxBytes
	 */
	public void onMaxFileSize(CTSIMediaRecorder recoder,long maxBytes);
	
	/**
	 * amplitude percent
	 * @param percent
	 */
	public void handleAmplitude(CTSIMediaRecorder recoder,int percent);
	
	/**
	 * success
	 * @param recoder
	 * @param fileName
	 */
	public void onSuccess(CTSIMediaRecorder recoder,String fileName);
	
	//for review play call back
	/**
	 * player error,convert normal status
	 * @param recoder
	 */
	public void onErrorReview(CTSIMediaRecorder recoder);
	/**
	 * on pause player
	 * @param recoder
	 */
	public void onPauseReview(CTSIMediaRecorder recoder,boolean success);
	/**
	 * on resume player
	 * @param recoder
	 */
	public void onResumeReview(CTSIMediaRecorder recoder,boolean success);
	/**
	 * review complete
	 * @param recoder
	 */
	public void onReviewCompleted(CTSIMediaRecorder recoder);
	/**
	 * on start review
	 * @param recoder
	 */
	public void onStartReview(CTSIMediaRecorder recoder);
	
}
