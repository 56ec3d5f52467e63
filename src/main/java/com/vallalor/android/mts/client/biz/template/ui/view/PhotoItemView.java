/*
 * Shows one photo slot of a template photo list, switching between a loaded image, an add
 * placeholder, a download placeholder and a hidden state. The owner binds a position and a
 * PhotoItemListener with init, sets editable, then calls loadPic, addMode, downloadMode or
 * emptyMode. Those calls set the mode field, which decides the callback a tap on the image fires.
 * Taps on the delete icon report onDelete with the position whenever a listener is bound, and the
 * icon is shown only in the loaded or download states of an editable slot.
 */
package com.vallalor.android.mts.client.biz.template.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vallalor.android.mts.client.R;
import com.vallalor.cache.bitmap.CtsiBitmapCacheManager;
import com.vallalor.views.utils.ViewUtils;

import java.io.File;

public class PhotoItemView extends FrameLayout {
    ImageView img, img_delete;
    int position;
    PhotoItemListener listener;
    boolean editable;

    public PhotoItemView(Context context, AttributeSet attrs) {

        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.adapter_template_item_photo, this);

        initViews();

    }

    /**
     * Returns this so the binding can be chained with a mode call; the position is passed back
     * unchanged in each positional callback.
     */
    public PhotoItemView init(int position, PhotoItemListener listener) {
        this.position = position;
        this.listener = listener;
        return this;
    }

    /**
     * Read when a mode method runs and when the image is tapped, so set it before loadPic or
     * downloadMode for the delete icon to match.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    private void initViews() {
        img = (ImageView) this.findViewById(R.id.img);
        img_delete = (ImageView) this.findViewById(R.id.img_delete);

        ViewUtils.clicks(img, onViewClickListener);
        ViewUtils.clicks(img_delete, onViewClickListener);
    }

    private static final int MODE_CLICK_VIEW = 1;
    private static final int MODE_CLICK_ADD = 2;
    private static final int MODE_CLICK_DOWNLOAD = 3;
    /**
     * Starts as MODE_CLICK_VIEW; emptyMode leaves the previous mode in place while the slot is
     * hidden.
     */
    int mode = MODE_CLICK_VIEW;
    private OnClickListener onViewClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Both images share this listener, so the clicked view picks the branch; nothing
            // happens while no listener is bound.
            if (v == img_delete) {
                if (listener != null) {
                    listener.onDelete(position);
                }
            } else if (v == img) {
                if (listener != null) {
                    if (mode == MODE_CLICK_VIEW) {
                        listener.onClick(position);
                    } else if (mode == MODE_CLICK_DOWNLOAD) {
                        listener.onDownload(position);
                    } else if (mode == MODE_CLICK_ADD && editable) {
                        listener.onAdd();
                    }
                }

            }

        }
    };

    public void loadPic(File file) {
        // getContext must be an Activity or the cast throws; a finishing activity skips the load
        // and leaves the slot unchanged.
        if (!((Activity) getContext()).isFinishing()) {
            if (editable) {
                enableDeleteButton();
            } else {
                disableDeleteButton();
            }
            CtsiBitmapCacheManager.load((Activity) getContext(), file, img,
                    0, R.drawable.img_template_photo_download);
            mode = MODE_CLICK_VIEW;
            this.setVisibility(View.VISIBLE);
        }
    }

    public void addMode() {
        disableDeleteButton();
        mode = MODE_CLICK_ADD;
        img.setImageResource(R.drawable.img_template_photo_create);
        this.setVisibility(View.VISIBLE);
    }

    public void emptyMode() {
        disableDeleteButton();
        img.setImageDrawable(null);
        // GONE removes the slot from layout rather than leaving an empty gap.
        this.setVisibility(View.GONE);
    }
    public void downloadMode() {
        if (editable) {
            enableDeleteButton();
        } else {
            disableDeleteButton();
        }
        img.setImageResource(R.drawable.img_template_photo_download);
        mode = MODE_CLICK_DOWNLOAD;
        this.setVisibility(View.VISIBLE);
    }

    private void enableDeleteButton() {
        img_delete.setVisibility(View.VISIBLE);
        img_delete.setOnClickListener(onViewClickListener);
    }

    private void disableDeleteButton() {
        img_delete.setVisibility(View.GONE);
        // Clearing the listener along with hiding keeps delete taps off in the add and empty
        // states.
        img_delete.setOnClickListener(null);
    }

    public interface PhotoItemListener {
        void onClick(int position);

        void onAdd();
        void onDownload(int position);

        void onDelete(int position);

    }
}
