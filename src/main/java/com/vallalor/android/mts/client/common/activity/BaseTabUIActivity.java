/*
 * Base screen for a tabbed page hosted in an ActivityGroup: it inflates a layout holding a header
 * bar and a TabHost, then takes its title from the INTENT_TITLE extra. Leaving the screen, through
 * the header back button or the back key, plays a slide-right animation; starting another activity
 * plays a slide-left one. Subclasses use headBar and tabHost directly.
 */
package com.vallalor.android.mts.client.common.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.activity.view.CtsiHeaderBar;

@Deprecated
public class BaseTabUIActivity extends ActivityGroup {
    protected static final String INTENT_TITLE = "INTENT_TITLE";
    protected CtsiHeaderBar headBar;
    protected TabHost tabHost;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that it takes effect for the window being
        // created.
        setTheme(R.style.Theme_Activity_Ctsi_MTS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tabactivity_base_ui);
        headBar = (CtsiHeaderBar)findViewById(R.id.headBar);
        tabHost = (TabHost)findViewById(R.id.tabhost);
        headBar.setOnBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.activity_push_right_in, R.anim.activity_push_right_out);
            }
        });
        // This goes through the setTitle override below, so headBar must already be looked up; a
        // missing extra gives a null title.
        setTitle(getIntent().getStringExtra(INTENT_TITLE));
    }

    private void initStatusBar() {
        //5.0以上版本，修改状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            //设置状态栏颜色
            window.setStatusBarColor(getResources().getColor(R.color.main_bg));
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Mirrors every title into the header bar; this depends on onCreate having assigned
        // headBar.
        headBar.setTitle(title);
    }

    /**
     * Forwards to the header bar, so it is usable only after onCreate.
     */
    public void setRightButton(int imgId, String describe, CtsiHeaderBar.OnCtsiMenuItemClickListener listener){
        headBar.setRightButton(imgId, describe, listener);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // overridePendingTransition is called after the back handling so that it replaces the
        // default exit animation.
        overridePendingTransition(R.anim.activity_push_right_in, R.anim.activity_push_right_out);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // The slide-left animation is applied to every activity started through this screen.
        overridePendingTransition(R.anim.activity_push_left_in, R.anim.activity_push_left_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
