/*
 * A download prompt for an audio clip. A tap on its download icon reports the stored position to
 * the listener. beforeDownload and afterDownload switch the status text between a downloading
 * label and a download label, starting and stopping a rotation animation. init must run first,
 * because the child views and the animation are resolved there.
 */
package com.vallalor.android.mts.client.biz.template.ui.view.items.audio;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.views.utils.ViewUtils;

public class AudioItemDownloadView extends FrameLayout {

    ImageView img_download;

    TextView txv_audio_download_status;

    int position;

    AudioItemDownloadListener listener;

    boolean editable;

    public AudioItemDownloadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.adapter_template_item_audio_download,  this);
    }

    public AudioItemDownloadView init(int position, AudioItemDownloadListener listener, boolean editable) {
        this.position = position;
        this.listener = listener;
        this.editable = editable;
        initViews();
        return this;
    }



    private void initViews() {
        // The children come from the layout inflated in the constructor, so they exist only after
        // init runs.
        img_download = (ImageView) findViewById(R.id.img_download);
        txv_audio_download_status = (TextView) findViewById(R.id.txv_audio_download_status);
        ViewUtils.clicks(img_download, onViewClickListener);
        mRefreshAnim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_download);

    }

    private View.OnClickListener onViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only taps on the download icon are reported.
            if (v == img_download && listener != null){
                listener.onDownload(position);
            }
        }
    };

    public interface AudioItemDownloadListener{
        public void onDownload(int position);
    }

    private Animation mRefreshAnim;

    /**
     * mRefreshAnim is null until init has run, so calling this earlier would fail.
     */
    public void beforeDownload() {
        mRefreshAnim.start();
        txv_audio_download_status.setText("正在下载……");
    }

    public void afterDownload() {
        // cancel runs only on an animation that has started, so this is harmless after a download
        // that never began.
        if (mRefreshAnim.hasStarted()){
            mRefreshAnim.cancel();
        }
        txv_audio_download_status.setText("下载录音");
    }
}
