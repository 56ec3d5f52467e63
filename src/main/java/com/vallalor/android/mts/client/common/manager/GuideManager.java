/*
 * Shows a full-screen guide image once for each activity, remembering that it was seen in a
 * boolean preference keyed by the activity's name. show checks that preference and builds a
 * cancelable dialog around the image. Tapping the image, or a back press passed to onBackPressed,
 * stores true under the key, dismisses the dialog and clears isShow. onBackPressed returns true
 * only when it consumed the press this way.
 */
package com.vallalor.android.mts.client.common.manager;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.activity.BaseUIActivity;
import com.vallalor.views.utils.ViewUtils;

import rx.Subscription;

public class GuideManager {


    private ImageView gudieView;
    private BaseUIActivity context;
    /**
     * Starts as true, so isShow reports true until show or a dismissal has run.
     */
    private boolean isShow = true;
    Dialog dialog;
    private String key;

    private Subscription subscription;

    public GuideManager(BaseUIActivity activity) {

        this.context = activity;

    }


    public void show(int gudieImageRId){
        // A missing preference reads as false, meaning the guide has not been seen yet.
        if (!context.getPreference(context.getActivityName(), false)){
            isShow = true;
            key= context.getActivityName();
            gudieView = createGuideImageView(gudieImageRId);
            // The click binding is kept so that onBackPressed can release it.
            subscription = ViewUtils.clicks(gudieView, onClickListener);
            dialog = new Dialog(context, R.style.Dialog_Fullscreen);
            dialog.setContentView(gudieView);
            dialog.setCancelable(true);
            dialog.show();
        }else {
            isShow = false;
        }
    }

    private ImageView createGuideImageView(int rid) {
        ImageView imageView = new ImageView(context);
        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
        imageView.setLayoutParams(layoutParams);
        // FIT_XY stretches the image to fill the whole screen, ignoring its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageDrawable(context.getResources().getDrawable(rid));
        return imageView;
    }


    private void clickGuideImage() {
        // Storing true under this activity's key is what stops show from displaying the guide
        // again later.
        context.setPreference(key,true);
        if (null!=dialog&&dialog.isShowing()){
            dialog.dismiss();
        }
        isShow = false;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clickGuideImage();
        }
    };

    public boolean isShow() {
        return isShow;
    }


    public boolean onBackPressed() {
        if (isShow){
            clickGuideImage();
            subscription.unsubscribe();
            return true;
        }
        return false;
    }
}
