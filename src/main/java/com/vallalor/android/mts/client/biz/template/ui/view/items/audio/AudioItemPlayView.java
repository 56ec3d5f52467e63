/*
 * Playback controls for one audio clip: a play/pause icon, a delete icon, a total length and the
 * current play time. Taps on either icon reach the listener with the stored position. Taps on play
 * are also passed through an RxBinding stream so that bursts of taps are thinned out. The host
 * drives the icon and the texts through the setters.
 */
package com.vallalor.android.mts.client.biz.template.ui.view.items.audio;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.views.utils.ViewUtils;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class AudioItemPlayView extends FrameLayout {

    ImageView img_play, img_delete;
    TextView audio_current_time;

    TextView audio_length;

    int position;

    AudioItemPlayListener listener;

    boolean editable;

    String length;

    public AudioItemPlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.adapter_template_item_audio_play,  this);
    }

    public AudioItemPlayView init(int position, AudioItemPlayListener listener, boolean editable) {
        this.position = position;
        this.listener = listener;
        this.editable = editable;
        initViews();
        return this;
    }



    /**
     * This must run after inflation. Every setter below uses the views it looks up.
     */
    private void initViews() {
        img_play = (ImageView) findViewById(R.id.img_play);
        img_delete = (ImageView) findViewById(R.id.img_delete);
        audio_length = (TextView) findViewById(R.id.txv_audio_length);
        audio_current_time = (TextView) findViewById(R.id.txv_audio_play_time);
        ViewUtils.clicks(img_play, onViewClickListener);
        ViewUtils.clicks(img_delete, onViewClickListener);
        // When the item is not editable, the delete icon is removed from the layout, not just
        // hidden.
        img_delete.setVisibility(editable? VISIBLE: GONE);

        /*
         * use rxjava to fix repeat click
         */
        RxView.clicks(img_play).throttleFirst(1200, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                onViewClickListener.onClick(img_play);
            }
        });
    }

    private View.OnClickListener onViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each icon maps to its own callback, and a null listener drops both.
            if (v == img_play && listener != null){
                listener.onPlay(position);
            }
            if (v == img_delete && listener != null){
                listener.onDelete(position);
            }
        }
    };

    public interface AudioItemPlayListener{
        public void onPlay(int position);
        public void onDelete(int position);
    }

    /**
     * start or stop
     * @param b : true -> playing, shows the pause icon
     */
    public void setPlayStatus(boolean b){
        img_play.setImageResource(b? R.drawable.ic_audio_pause: R.drawable.ic_audio_play);
    }

    public void setAudioLength(String s) {
        // The last length is kept in `length` as well as shown on screen.
        length = s;
        audio_length.setText(s);
    }
    public void setCurrentPlayTime(String s){
        audio_current_time.setText(s);
    }
}
