/*
 * Builds CTSIMediaRecorder instances that record the microphone as AMR-NB into a given .amr file,
 * and reconfigures an existing recorder the same way for another file.
 */
package com.vallalor.android.mts.client.common.audiorecord;

import android.media.MediaRecorder;

/**
 * 音频视频文件生成Helper
 */
public class AudioFactory {	
	
	/**
	 * MediaRecorder treats zero as no limit, so with these values neither duration nor file size
	 * stops a recording.
	 */
	public static final int MAX_DURING = 0;
	public static final long MAX_FILESIZE = 0;
    /**
     * 创建一个录音器，仅支持amr格式
     * 
     * @param mFileName
     * @param mListener
     * @return
     */
    public static CTSIMediaRecorder getMediaRecorder(String mFileName,
									    CTSIMediaRecorderListener mListener){
    	// Only the file name's suffix is checked; a null name fails here with a
    	// NullPointerException.
    	if(!mFileName.endsWith(".amr")){
    		throw new RuntimeException("目前只支持amr格式音频文件");
    	}
    	
    	CTSIMediaRecorder mMediaRecorder = new CTSIMediaRecorder(mFileName,MAX_DURING,MAX_FILESIZE,mListener);
    	
		// MediaRecorder requires this order: source, then output format, then output file and
		// encoder; calling them out of order throws IllegalStateException.
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC); // 设置麦克风
		// 设置输出格式
		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		// 设置输出文件
		mMediaRecorder.setOutputFile(mFileName);
		// 设置 音频文件 编码方式
		mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		
//		设置最大越长
		mMediaRecorder.setMaxDuration(MAX_DURING);
		mMediaRecorder.setMaxFileSize(MAX_FILESIZE);
    	
    	return mMediaRecorder;
    }
    
    /**
     * 重复使用录音器
     * 
     * @param mMediaRecorder
     * @param mFileName
     */
    public static void ReUseMediaRecorder(CTSIMediaRecorder mMediaRecorder,
								    String mFileName){
    	
    	// The suffix is checked before the null recorder, so a wrong name throws even when there
    	// is nothing to reconfigure; the recorder must be back in its initial state, for example
    	// after reset, before setAudioSource.
    	if(!mFileName.endsWith(".amr")){
    		throw new RuntimeException("目前只支持amr格式音频文件");
    	}
    	
    	if(mMediaRecorder==null){
    		return;
    	}
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC); // 设置麦克风
		// 设置输出格式
		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		// 设置输出文件
		mMediaRecorder.setOutputFile(mFileName);
		// 设置 音频文件 编码方式
		mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		
//		设置最大越长
		mMediaRecorder.setMaxDuration(MAX_DURING);
		mMediaRecorder.setMaxFileSize(MAX_FILESIZE);
    }
    
}
