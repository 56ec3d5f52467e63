/*
 * Plays one video full screen from the path passed in the VIDEO_PATH extra, with a standard
 * MediaController. When playback completes, it shows a toast and closes itself. Playback starts as
 * soon as the view is set up in onCreate and is stopped in onDestroy if it is still running.
 */
package com.vallalor.android.mts.client.common.activity.photodisplay;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;

public class Activity_CheckVideo extends SimpleActivity {
    /**
     * Extra key read by initView; the launcher must put the video path or URI string under this
     * key.
     */
    private static final String VIDEO_PATH = "VIDEO_PATH";

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState,int flag) {
        // The low-profile system UI flag dims the bars, and the window flags below hide the status
        // bar, which matches isFullScreen returning true.
        super.onCreate(savedInstanceState, View.SYSTEM_UI_FLAG_LOW_PROFILE);
        disableActionBar();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_check_video);

        initView();
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    private void initView() {

        // With a missing extra the path is null, and Uri.parse rejects null, so this extra is
        // required.
        String path = getIntent().getStringExtra(VIDEO_PATH);
        videoView = (VideoView) findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setOnCompletionListener(new PlayerOnCompletionListener());

        // Uri.parse accepts either a content or file URI string; the MediaController attached
        // above supplies the pause and seek controls.
        Uri uri = Uri.parse(path);
        //加载视频路径
        videoView.setVideoURI(uri);
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clear();
    }

    /**
     * Stops only while playing; a paused or finished video is left to be released with the view.
     */
    private void clear() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.stopPlayback();
        }
    }

    /**
     * Ends the screen when the video reaches its end, so the user is not left on a stopped frame.
     */
    private class PlayerOnCompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            showToast("该视频播放完了~");
            Activity_CheckVideo.this.finish();
        }

    }
}
