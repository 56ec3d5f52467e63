/*
 * A clickable placeholder for adding an audio clip. It inflates its own layout, and after init it
 * reports taps to its listener with the position it was given.
 */
package com.vallalor.android.mts.client.biz.template.ui.view.items.audio;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.vallalor.android.mts.client.R;
import com.vallalor.views.utils.ViewUtils;

public class AudioItemAddView extends FrameLayout {

    int position;

    AudioItemAddListener listener;

    boolean editable;

    public AudioItemAddView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.adapter_template_item_audio_add,  this);
    }

    /**
     * Call this after construction and before any clicks arrive. It returns the view itself so
     * calls can be chained.
     */
    public AudioItemAddView init(int position, AudioItemAddListener listener, boolean editable) {
        this.position = position;
        this.listener = listener;
        this.editable = editable;
        initViews();
        return this;
    }



    private void initViews() {
        ViewUtils.clicks(this, onViewClickListener);
        // The enabled state follows the editable flag passed to init.
        setEnabled(editable);
    }

    private View.OnClickListener onViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps before init, or with a null listener, are ignored.
            if (listener != null){
                listener.onAdd(position);
            }
        }
    };

    public interface AudioItemAddListener{
        public void onAdd(int position);
    }
}
