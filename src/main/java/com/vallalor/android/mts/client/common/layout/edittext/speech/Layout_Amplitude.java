/*
 * A frame layout inflated from layout_amplitude that shows a volume-level image and a finish view,
 * with helpers to show or hide the whole layout.
 */
package com.vallalor.android.mts.client.common.layout.edittext.speech;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vallalor.android.mts.client.R;

public class Layout_Amplitude extends FrameLayout {

    LayoutInflater mInflater;
    ImageView img_amp;
    protected View txv_finish;

    public Layout_Amplitude(Context context) {
        super(context);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.layout_amplitude, this);
        img_amp = (ImageView) findViewById(R.id.img_amp);
        txv_finish = findViewById(R.id.txv_finish);
    }

    /**
     * Maps a level to one of four images: 0 clears the image, 1–4 shows the first, 5–6 the second,
     * 7–8 the third, and anything else, negatives included, the fourth. For example, 6 shows
     * img_amp_2.
     */
    public void setAmp(int amp) {
        switch (amp) {
            case 0:
                img_amp.setImageBitmap(null);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                img_amp.setImageResource(R.drawable.img_amp_1);
                break;
            case 5:
            case 6:
                img_amp.setImageResource(R.drawable.img_amp_2);
                break;
            case 7:
            case 8:
                img_amp.setImageResource(R.drawable.img_amp_3);
                break;
            default:
                img_amp.setImageResource(R.drawable.img_amp_4);
                break;
        }
    }
    /**
     * Uses GONE, so the hidden layout also gives up its space in the parent.
     */
    public void invisiable() {
        setVisibility(View.GONE);
    }

    public void visiable() {
        setVisibility(View.VISIBLE);
    }

}
