/*
 * Camera and video helpers for an Activity: launching the system video recorder, sizing a photo
 * ListView to its rows, and starting or stopping playback in a VideoView.
 */
package com.vallalor.android.mts.client.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.vallalor.utils.Utils;

import java.util.List;

public class CameraHelper {
	/**
	 * 单个活动照片显示项目的长度
	 */
	private static final int  PhotoListViewItemHeightDip  = 58;
	/**
	 * Request codes for startActivityForResult; the receiving onActivityResult tells the capture
	 * kinds apart by them.
	 */
	public final static int REQUEST_CAPTURE_IMAGE =1;
	public final static int REQUEST_CODE_TAKE_VIDEO=2;
	public static String strImgePath = "";
	public static String videoPath="";
	/**
	 * 开启视频
	 * @param activity
	 */
	public static void videoMethod(Activity activity) {
		try {
			Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);// 录制的质量或者说是清晰度：1表示高
			// The duration limit is in seconds, so recording stops after one hour.
			intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 3600);// 录制时间长度
			activity.startActivityForResult(intent, REQUEST_CODE_TAKE_VIDEO);
		} catch (Exception e) {
			MTSUtils.write(e);
		}

	}

    /**
     * 根据拍的照片数量，动态修改listView的高度,便于整个activity内容能在scrollView中正常滚动
     * @param context
     * @param photoList
     * @param listview
     */
	public static void adjustPhotoViewHeight(Context context,List photoList,ListView listview) {
		// Height is the per-row pixel height times the photo count, so an empty list gets zero
		// height; LinearLayout params suit only a LinearLayout parent.
		int PhotoListViewItemHeight = Utils.convertDip2Px(context,PhotoListViewItemHeightDip);		
		LinearLayout.LayoutParams listViewLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				photoList.size() * PhotoListViewItemHeight);
		listview.setLayoutParams(listViewLP);
	}

	/**
	 * 播放视频
	 * 
	 * @param context
	 * @param videoView
	 * @param path
	 */
	@SuppressWarnings("deprecation")
	public static void playVideo(Context context,VideoView videoView,String path) {
		// Setup runs only when nothing is playing, so a repeat call during playback neither
		// restarts it nor switches the path.
		if (!videoView.isPlaying()) {
			MediaController mc = new MediaController(context);//实例化一个VideoView的媒体控制器
			videoView.setMediaController(mc);
			videoView.setVideoPath(path);
			videoView.start();
		}

	}
	
	/**
	 * 停止播放视频
	 * @param videoView
	 */
	public static void stopPlayVideo(VideoView videoView){
		if(videoView.isPlaying()){
			videoView.stopPlayback();
		}
	}
}
