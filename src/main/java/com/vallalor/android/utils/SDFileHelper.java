/*
 * Downloads an image through Glide as raw bytes and writes them to a file under ctsi/mts/cache on
 * external storage. It then shows the saved file in the given ImageView and shows a toast naming
 * the folder. savePicture stores the view and progress bar in fields, and the async callback and
 * savaFileToSD read them later. The Glide and Toast calls need a Context, which only the
 * one-argument constructor sets.
 */
package com.vallalor.android.utils;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.io.FileOutputStream;

public class SDFileHelper {
	private Context context;
	private ImageView mImageView;
	ProgressBar mProgressBar;
	public SDFileHelper(){}
	public SDFileHelper(Context context){
		super();this.context = context;
	}

	public void  savePicture(final String fileName, String ImgHost,ImageView mImageView,ProgressBar mProgressBar){
		this.mImageView=mImageView;
		this.mProgressBar=mProgressBar;
		// asBitmap().toBytes() decodes the image and encodes it again into a byte array. The
		// callback runs once the bytes are ready, and any write error is only printed.
		Glide.with(context)    // 以字节形式下载图片
				.load(ImgHost)
				.asBitmap()
				.toBytes()
				.into(new SimpleTarget<byte[]>() {
					@Override
					public void onResourceReady(byte[] bytes, GlideAnimation<? super byte[]> glideAnimation) {
						try {
							SDFileHelper.this.mProgressBar.setVisibility(View.VISIBLE);
							savaFileToSD(fileName, bytes);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});


	}
	private void savaFileToSD(String filename, byte[] filecontent) throws Exception {
		//如果手机已插入sd卡
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			// The file is written only when external storage is mounted; otherwise a failure toast
			// is the only result.
			String filePath =  Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+"ctsi/mts/cache";

			File dir=new File(filePath);
			if(!dir.exists()){
				dir.mkdirs();
			}
			// FileOutputStream truncates by default, so an existing file with the same name is
			// overwritten.
			filePath=filePath+"/"+filename;
			FileOutputStream output =new FileOutputStream(filePath);
			output.write(filecontent);

			output.close();
			mProgressBar.setVisibility(View.INVISIBLE);
			// Disk caching is off, so Glide reads the file just written rather than an earlier
			// cached copy for this path.
			Glide.with(context).load(new File(filePath)).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).into(mImageView);
			Toast.makeText(context, "图片已成功保存到"+dir, Toast.LENGTH_SHORT).show();
		}
		else  Toast. makeText(context,"下载原图失败", Toast.LENGTH_SHORT).show();
	}
}
