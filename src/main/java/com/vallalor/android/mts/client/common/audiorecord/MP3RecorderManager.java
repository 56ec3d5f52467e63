package com.vallalor.android.mts.client.common.audiorecord;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;

import com.vallalor.android.mts.client.util.MTSUtils;

import java.io.File;

/**
 * 录音到指定文件，可暂停、继续；时长不含暂停的时间。
 * 用系统 MediaRecorder 录制（AAC 编码），文件名沿用调用方给的 .mp3。
 */
public class MP3RecorderManager {

    private File file;
    private MediaRecorder recorder;
    private boolean recording = false;
    private long startTime;
    private long duration;

    public MP3RecorderManager(Context context, File file) {
        this.file = file;
    }

    public void startRecorder() {
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            duration = 0;
            startTime = SystemClock.elapsedRealtime();
            recording = true;
        } catch (Exception e) {
            MTSUtils.write(e);
            release();
        }
    }

    public void pauseRecorder() {
        if (recorder != null && recording) {
            recorder.pause();
            duration += SystemClock.elapsedRealtime() - startTime;
            recording = false;
        }
    }

    public void resumeRecorder() {
        if (recorder != null && !recording) {
            recorder.resume();
            startTime = SystemClock.elapsedRealtime();
            recording = true;
        }
    }

    public void stopRecorder() {
        if (recorder == null) {
            return;
        }
        duration = currentMp3Duration();
        recording = false;
        try {
            recorder.stop();
        } catch (Exception e) {
            MTSUtils.write(e);
        }
        release();
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        recording = false;
    }

    /**
     * 已录时长（毫秒）
     */
    public int currentMp3Duration() {
        return (int) (duration + (recording ? SystemClock.elapsedRealtime() - startTime : 0));
    }

    public boolean isRecording() {
        return recording;
    }
}
