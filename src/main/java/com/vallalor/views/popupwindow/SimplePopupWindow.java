package com.vallalor.views.popupwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

/**
 * Full-width popup built from the subclass's layout, with optional show and exit animations of
 * one of its views.
 */
public abstract class SimplePopupWindow extends PopupWindow {
    private static final long ANIMATION_DURATION = 300;
    protected Activity mContext;
    protected View mMainView;
    private View mAnimView;
    private Animation mShowAnimation;
    private Animation mExitAnimation;
    private boolean dismissing;

    public SimplePopupWindow(Activity context) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContext = context;
        mMainView = LayoutInflater.from(context).inflate(getMainView(), null);
        setContentView(mMainView);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView(mMainView);
        mAnimView = initAnimView();
        mShowAnimation = initShowAnimation();
        mExitAnimation = initExitAnimation();
    }

    /**
     * The layout of the popup.
     */
    protected abstract int getMainView();

    protected abstract void initView(View view);

    /**
     * The view that runs the animations; none by default.
     */
    protected View initAnimView() {
        return null;
    }

    protected Animation initShowAnimation() {
        return null;
    }

    protected Animation initExitAnimation() {
        return null;
    }

    protected Animation getAnimationEnterFromBottomDefault() {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(ANIMATION_DURATION);
        return animation;
    }

    protected Animation getAnimationExitFromBottomDefault() {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        animation.setDuration(ANIMATION_DURATION);
        return animation;
    }

    /**
     * Shows the popup over the whole activity.
     */
    public void showPopupWindow() {
        showAtLocation(mContext.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        startShowAnimation();
    }

    /**
     * Shows the popup below anchor.
     */
    public void showPopupWindow(View anchor) {
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        showAsDropDown(anchor);
        startShowAnimation();
    }

    private void startShowAnimation() {
        if (mAnimView != null && mShowAnimation != null) {
            mAnimView.startAnimation(mShowAnimation);
        }
    }

    /**
     * Closes after the exit animation, if there is one.
     */
    @Override
    public void dismiss() {
        if (mAnimView == null || mExitAnimation == null || dismissing) {
            super.dismiss();
            return;
        }
        dismissing = true;
        mExitAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismissWithOutAnima();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mAnimView.startAnimation(mExitAnimation);
    }

    public void dismissWithOutAnima() {
        dismissing = false;
        super.dismiss();
    }
}
