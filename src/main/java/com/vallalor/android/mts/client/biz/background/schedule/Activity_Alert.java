package com.vallalor.android.mts.client.biz.background.schedule;

import android.app.Activity;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.schedule.Dialog_RemindAlert;

public class Activity_Alert extends Activity {

	public static MediaPlayer mediaPlayer;
	public static Vibrator  vibrator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent theIntent = getIntent();
		Bundle bundle = theIntent.getExtras();
		String time = bundle.getString("remindtime");
		String remindMsg = bundle.getString("remindMsg");
		String remindContent = bundle.getString("remindContent");
		boolean ring = bundle.getBoolean("ring");
		boolean shake = bundle.getBoolean("shake");
		if (ring) {
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = MediaPlayer.create(this, R.raw.ring);
			try {
				mediaPlayer.setLooping(true);
				mediaPlayer.prepare();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setVolume(100, 100);
			} catch (Exception e) {
				setTitle(e.getMessage());
			}
			mediaPlayer.start();
		}
		if (shake) {
			 vibrator = (Vibrator) getApplicationContext().getSystemService(Service.VIBRATOR_SERVICE);
			 vibrator.vibrate(new long[] { 1000, 100, 100, 1000 }, 0);
		}
		new Dialog_RemindAlert(this, time, remindMsg, remindContent, new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				if(mediaPlayer!=null){
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = null;
				}
				if(vibrator!=null){
					vibrator.cancel();
				}
				finish();
			}
		}).show();
	}
}
