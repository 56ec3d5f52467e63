/*
 * Runs one MP3 voice-recording session and returns the recorded file's path to the calling
 * activity. onCreate builds a timestamped target file, hands it to an MP3RecorderManager and
 * starts a 500 ms timer. Each tick posts to a main-thread Handler, which refreshes the elapsed
 * time and stops recording at the one-hour limit. The record button first starts recording, then
 * toggles pause and resume, and isAudioTake marks an active session. The complete button stops the
 * session and returns the path; back presses ask before a started recording is discarded.
 */
package com.vallalor.android.mts.client.common.activity.audiorecord;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.common.audiorecord.MP3RecorderManager;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.utils.DateUtil;
import com.jakewharton.rxbinding.view.RxView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class Activity_TakeAudio extends SimpleActivity {

    // 拍摄录像请求码
    public static final int REQUESTCODE = 40;
    // REQUESTCODE录像成功结果码
    public static final int RESULTCODE_SUCCESS_VIDEO = 41;
    // 创建文件失败返回码
    public static final int RESULTCODE_CREATEFILE_FAILED = 42;
    // 取消返回码
    public static final int RESULTCODE_CANCEL = 43;
    // 删除返回码
    public static final int RESULTCODE_DELETE = 44;
    // 最大录制时间3600s
    private static final int TAKEAUDIO_TIME = 3600;

    private ImageView img_record;
    /**
     * 是否开始录音状态
     */
    private boolean isAudioTake = false;
    private TextView tv_timer;

    private TimerTask timerTask;
    /**
     * Held in a static field, so it is shared by every instance of this activity; initTimer
     * replaces it and onDestroy cancels and clears it.
     */
    private static Timer timer = null;

    /**
     * Absolute path of the target MP3, set by getAudioFile; this is the value returned when the
     * user completes.
     */
    private String audioPath;
    private File audioFile;

    /**
     * Value read from the launching intent's INTENT_RESULT_EXTRA and sent back unchanged in the
     * result.
     */
    private String extra = "";

    private MP3RecorderManager mp3RecorderManager;

    private View.OnClickListener recordClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // First press: the complete button becomes usable and the header back button is
            // rerouted to the discard confirmation, then recording starts.
            if (!isAudioTake) {
                enableRightButton(true);
                // 屏蔽返回按钮
                setOnBackButtonClickListener(onBackPressListener);
                startAudio();
            } else {
                // Once a session exists, the recorder's own state decides the toggle: a running
                // recording pauses and a paused one resumes.
                if (mp3RecorderManager.isRecording()) {
                    pauseAudio();
                } else {
                    resumeAudio();
                }
            }
        }
    };

    /**
     * Finishes with RESULTCODE_SUCCESS_VIDEO (41). An active session is stopped first, then the
     * path is saved under preference_recordedvideo_path, both as a preference and as a result
     * extra, along with the caller's INTENT_RESULT_EXTRA.
     */
    private View.OnClickListener completeClickListenter = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (isAudioTake) {
                stopAudio();
            }

            Intent data = new Intent();
            setPreference("preference_recordedvideo_path",
                    audioPath);
            data.putExtra("preference_recordedvideo_path", audioPath);
            extra = getIntent().getStringExtra("INTENT_RESULT_EXTRA");
            data.putExtra("INTENT_RESULT_EXTRA", extra);
            setResult(RESULTCODE_SUCCESS_VIDEO, data);
            finish();
        }

    };

    /**
     * Runs when the user confirms the discard dialog and finishes the activity with
     * RESULT_CANCELED.
     */
    private DialogInterface.OnClickListener cancelSaveAudioClickListenter = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            showToast("您取消了录音");
            setResult(RESULT_CANCELED);
            finish();
        }
    };

    /**
     * Created during field initialisation on the main thread, so handleMessage runs there and may
     * touch views even though the timer posts from its own thread; the null checks skip ticks that
     * arrive after onDestroy clears the fields.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (tv_timer != null && timerTask != null && timer != null
                    && mp3RecorderManager != null) {
                // currentMp3Duration is in milliseconds, and integer division gives whole seconds:
                // 3600400 ms becomes 3600, which equals TAKEAUDIO_TIME.
                int second = mp3RecorderManager.currentMp3Duration() / 1000;
                tv_timer.setText(DateUtil.recordingTimeFormat(second));
                if (second == TAKEAUDIO_TIME && mp3RecorderManager.isRecording()) {
                    stopAudio();
                    if (audioFile != null && audioPath != null && audioPath.equals("-1") && audioPath.length() <= 10 * 1024) {
                        audioFile.delete();
                        audioPath = "-1";
                        showToast("录音文件创建失败，录音文件已删除");
                        setResult(RESULTCODE_CREATEFILE_FAILED);
                        finish();
                        return;
                    }
                    // The file is kept and the user is told about the one-hour limit; stopAudio
                    // has already disabled the record button, so only completing or leaving
                    // remain.
                    if (audioFile != null && audioPath != null && !audioPath.equals("-1")) {
                        getDialogManager().showInfoAlertDialog("提示",
                                "录音长度最大支持1小时");
                    }
                }
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audiorecord);

        // getAudioFile runs before anything else, so audioPath and audioFile are set before the
        // recorder or a back press uses them.
        mp3RecorderManager = new MP3RecorderManager(Activity_TakeAudio.this, getAudioFile());
        initView();
        initTimer();
    }

    /**
     * Ticks start at once (delay 0) and repeat every 500 ms; a tick only posts an empty message
     * and leaves all UI and recorder work to the handler.
     */
    private void initTimer() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }
            }
        };
        timer.schedule(timerTask, 0, 500);
    }

    private void initView() {
        img_record = (ImageView) findViewById(R.id.img_record);
        tv_timer = (TextView) findViewById(R.id.timer);
        img_record.setOnClickListener(recordClickListener);
        // Subscribing installs RxBinding's own click listener on the view in place of the one set
        // above, so presses reach recordClickListener at most once per 1200 ms.
        RxView.clicks(img_record).throttleFirst(1200, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        recordClickListener.onClick(img_record);
                    }
                });
        setRightButton("完成", completeClickListenter);
        // The complete button stays disabled until the first press starts recording.
        enableRightButton(false);
    }

    /**
     * Ends the session on this screen; the button is disabled so recording cannot start again.
     */
    private void stopAudio() {
        mp3RecorderManager.stopRecorder();
        isAudioTake = false;
        img_record.setImageResource(R.drawable.ic_audio_record_start);
        img_record.setEnabled(false);
    }

    /**
     * isAudioTake stays true because a paused recording still counts as a session, so back presses
     * still ask before discarding.
     */
    private void pauseAudio() {
        mp3RecorderManager.pauseRecorder();
        isAudioTake = true;
        img_record.setImageResource(R.drawable.ic_audio_record_start);
        img_record.setEnabled(true);
    }

    private void resumeAudio() {
        mp3RecorderManager.resumeRecorder();
        isAudioTake = true;
        img_record.setImageResource(R.drawable.ic_audio_record_pause);
        img_record.setEnabled(true);
    }

    private void startAudio() {
        mp3RecorderManager.startRecorder();
        isAudioTake = true;
        img_record.setImageResource(R.drawable.ic_audio_record_pause);
    }

    /**
     * Path is the temp directory, then the pattern yyyyMMdd_HHmmss_, then the phone number from C,
     * then .mp3. The directory is created if it is missing, and audioPath and audioFile are set as
     * a side effect.
     */
    public File getAudioFile() {

        File file = null;
        String strTimeFileFormat = new SimpleDateFormat(
                "yyyyMMdd_HHmmss_", Locale.US)
                .format(new Date());
        file = new File(G.INSTANCE_PATH_TEMP + strTimeFileFormat
                + C.GetInstance().getPhoneNumber(this) + ".mp3");
        File uploadDir = new File(G.INSTANCE_PATH_TEMP);
        if (!uploadDir.exists()) {
            uploadDir.mkdirs();
        }
        audioPath = file.getAbsolutePath();
        audioFile = file;

        return file;
    }

    /**
     * Asks for confirmation while a session is active or the file already has content, for example
     * after the one-hour stop; File.length() returns 0 for a file that does not exist.
     */
    @Override
    public void onBackPressed() {
        if (isAudioTake || audioFile.length() > 0) {
            quitAudioRecord();
            return;
        }
        super.onBackPressed();
    }

    private View.OnClickListener onBackPressListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            quitAudioRecord();
        }
    };

    /**
     * Pauses first so nothing more is captured while the dialog is open; the null listener on the
     * negative choice just closes the dialog and leaves the session paused.
     */
    private void quitAudioRecord() {
        if (isAudioTake) {
            pauseAudio();
        }
        getDialogManager().showYesNoDialog("提示", "确定要舍弃这段录音？", cancelSaveAudioClickListenter, null);
    }

    private void setBackResult() {
        // 保存提交
        Intent data = new Intent();
        data.putExtra("INTENT_RESULT_EXTRA", extra);
        extra = getIntent()
                .getStringExtra("INTENT_RESULT_EXTRA");
        data.putExtra("INTENT_RESULT_EXTRA", extra);
        setResult(RESULTCODE_SUCCESS_VIDEO, data);
        finish();
        overridePendingTransition(R.anim.activity_push_right_in,
                R.anim.activity_push_right_out);
    }

    /**
     * Stops a recording that is still running, then cancels the task and timer so no more ticks
     * reach the handler.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isAudioTake && mp3RecorderManager != null) {
            mp3RecorderManager.stopRecorder();
            isAudioTake = false;
        }
        mp3RecorderManager = null;
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

}
