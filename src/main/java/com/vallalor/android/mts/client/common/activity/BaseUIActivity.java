/*
 * Builds the shared screen chrome for activities: an optional header bar with a title, a back
 * button and right-side controls, plus status bar styling through ImmersionBarManager. A subclass
 * hands the header bar in through setHeadBar. Until then, most header methods do nothing because
 * they first check that a bar was set. The default back action plays a slide-out animation and
 * closes the activity. A right-side text button is created the first time it is needed and reused
 * afterwards, and onRightButtonClick is the hook a subclass overrides to react to it.
 */
package com.vallalor.android.mts.client.common.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.activity.view.CtsiHeaderBar;
import com.vallalor.android.mts.client.common.manager.GuideManager;
import com.vallalor.android.mts.client.common.manager.ImmersionBarManager;
import com.vallalor.utils.Utils;
import com.vallalor.views.utils.TextViewUtils;
import com.vallalor.views.utils.ViewUtils;

/**
 * 封装用户交互页面.
 */

public class BaseUIActivity extends BaseLogicActivity {
    /**
     * Set only through setHeadBar. Null means the header methods that check isLoadHeaderBar skip
     * their work.
     */
    private CtsiHeaderBar headBar;
    protected TextView txv_button;
    protected GuideManager guideManager;


    /**
     * Default back action. It is also put back when setOnBackButtonClickListener receives null.
     */
    private View.OnClickListener onBackButtonClickListener = new View.OnClickListener() {
        public void onClick(View arg0) {
            // 切换动画
            overridePendingTransition(R.anim.activity_push_right_in, R.anim.activity_push_right_out);
            finish();

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        guideManager = new GuideManager(this);
    }

    /**
     * 沉浸状态栏
     */
    protected void initStatusBar() {
        // A subclass that returns true from isFullScreen changes how the status bar is set up
        // here.
        ImmersionBarManager.initStatusBar(this, isFullScreen());
    }

    /**
     * 白色状态栏
     */
    public void setWhiteStatusBar(){
        ImmersionBarManager.setWhiteStatusBar(this);
    }
    protected boolean isFullScreen(){
        return false;
    }

    /**
     * The bar must be non-null, because the default back listener is set on it right away. Any bar
     * passed in therefore closes the activity with the slide animation unless the listener is
     * replaced later.
     */
    public void setHeadBar(CtsiHeaderBar headBar) {
        this.headBar = headBar;
        this.headBar.setOnBackButtonClickListener(this.onBackButtonClickListener);
    }

    private boolean isLoadHeaderBar() {
        return headBar != null;
    }

    @Override
    public void setTitle(CharSequence title) {

        if (isLoadHeaderBar())
            headBar.setTitle(title);
    }

    public void setTitle(CharSequence title, int resId) {

        if (isLoadHeaderBar())
            headBar.setTitle(title, resId);
    }

    @Override
    public void setTitleColor(int color) {

        if (isLoadHeaderBar())
            headBar.setTitleColor(color);
    }

    /**
     * Passing null puts back the default back behaviour instead of clearing the listener. Without
     * a header bar the call has no effect.
     */
    protected void setOnBackButtonClickListener(View.OnClickListener onBackButtonClickListener) {
        if (onBackButtonClickListener == null)
            onBackButtonClickListener = this.onBackButtonClickListener;

        if (isLoadHeaderBar())
            this.headBar.setOnBackButtonClickListener(onBackButtonClickListener);
    }

    public void setRightButton(int resId, String des, CtsiHeaderBar.OnCtsiMenuItemClickListener onCtsiMenuItemClickListener) {
        if (isLoadHeaderBar())
            headBar.setRightButton(resId, des, onCtsiMenuItemClickListener);
    }

    protected void disableActionBar() {
        if (isLoadHeaderBar())
            headBar.setVisibility(View.GONE);
    }


    /**
     * 向HeadBar上添加控件
     *
     * @param view             将要添加的控件
     * @param layoutParams     控件布局样式
     */
    public void addHeaderCompoentView(View view, RelativeLayout.LayoutParams layoutParams) {

        if (isLoadHeaderBar())
            headBar.addCompoentView(view, layoutParams);
    }
    /**
     * The TextView is built and added to the header only on the first call; later calls only
     * change its text and click handler. Its layout keeps it at the right edge, vertically
     * centred, with a 10dp right margin converted to pixels. If no header bar is set, the view is
     * still created but never attached.
     */
    public void setRightButton(String text, View.OnClickListener listener) {

        if (txv_button == null) {
            txv_button = new TextView(BaseUIActivity.this);
            txv_button.setGravity(Gravity.CENTER);
            TextViewUtils.setTextAppearance(BaseUIActivity.this, txv_button, R.style.TextView_Menu_In_Headerbar_White);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            params.setMargins(0, 0, Utils.convertDip2Px(this, 10), 0);
            addHeaderCompoentView(txv_button, params);
        }
        txv_button.setText(text);
        ViewUtils.clicks(txv_button, listener);

    }

    /**
     * Hiding also removes the click handler by passing null to ViewUtils.clicks. A later
     * setRightButton call sets the text and a listener but does not make the view visible again.
     */
    public void hideRightButton() {
        if (txv_button != null) {
            txv_button.setVisibility(View.GONE);
            ViewUtils.clicks(txv_button,null);
        }
    }
    public void enableRightButton(boolean enable) {

        if (txv_button != null) {
            txv_button.setEnabled(enable);
            // Enabled shows the audio_blue colour and disabled shows gray7, so the text colour
            // follows the enabled state.
            txv_button.setTextColor(enable?getResources().getColor(R.color.audio_blue):getResources().getColor(R.color.gray7));
            }
    }

    /**
     * 隐藏返回键
     */
    public void hideBackButton() {
        // This method and the two after it call the header bar directly, so setHeadBar must have
        // run first.
        headBar.hideBackButton();
    }
    /**
     * 隐藏返回图标
     */
    public void hideBackButtonIcon() {
        headBar.hideBackButtonIcon();
    }
    /**
     * 隐藏底部横线
     */
    public void hideBottomLine(){
        headBar.hideBottomLine();
    }
    /**
     * Sends the click to onRightButtonClick, which does nothing unless a subclass overrides it.
     */
    public void setRightButton(String text) {
        setRightButton(text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightButtonClick();
            }
        });
    }

    public void onRightButtonClick() {
    }
    protected void setTitleBarBackground(int backgroundColor) {
        if (isLoadHeaderBar())
            headBar.setTitleBarBackground(true, backgroundColor);
    }

    /**
     * 修改状态栏颜色
     */
    public void setStatusBarColor(int colorId) {
        ImmersionBarManager.setStatusBarColor(this,colorId);
    }

    /**
     * 修改状态栏颜色，使用深色字体
     */
    public void setDarkFontStatusBarColor(int colorId) {
        ImmersionBarManager.setDarkFontStatusBarColor(this,colorId);
    }
}
