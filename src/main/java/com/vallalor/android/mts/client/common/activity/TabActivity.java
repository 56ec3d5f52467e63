/*
 * Shows a header bar above a row of tabs linked to a ViewPager, with pages and titles supplied by
 * the subclass through getTabNames and getFragment. The page change listener records the selected
 * tab. The back key uses that index to return to the first tab before it leaves the screen.
 */
package com.vallalor.android.mts.client.common.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.activity.view.CtsiHeaderBar;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.viewpagerindicator.TabPageIndicator;

public abstract class TabActivity extends BaseUIActivity {

    private TabPageIndicator tab;
    private ViewPager viewpager;
    private CtsiHeaderBar headBar;
    //当前的TAB
    protected int mCurrentSelectIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //必须放在super前面
        setTheme(R.style.Theme_CtsiPageIndicator);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tabactivity_base);
        initStatusBar();
        headBar = (CtsiHeaderBar) findViewById(R.id.headBar);
        setHeadBar(headBar);
        //初始化选项卡
        initTabs();
        //默认单一背景色
        setStatusBarColor(R.color.mts_huanwei_toolbar_light);
    }


    /**
     * 初始化选项卡
     */
    private void initTabs() {
        tab = (TabPageIndicator) findViewById(R.id.tab);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        // Keeps two pages on each side of the current one alive, so nearby tabs are not rebuilt
        // when the user swipes back to them.
        viewpager.setOffscreenPageLimit(2);
        viewpager.addOnPageChangeListener(pageChangeListener);
        viewpager.setAdapter(adapter);
        tab.setViewPager(viewpager, 0);
    }

    /**
     * 获取标题
     */
    protected abstract String[] getTabNames();

    protected abstract BaseFragment getFragment(int position);

    /* PageIndicator适配器 */
    private FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

        @Override
        public Fragment getItem(int position) {

            // FragmentPagerAdapter calls this only for a position whose fragment it has not
            // already created.
            return getFragment(position);
        }

        @Override
        public int getCount() {

            // The length of the names array sets the page count, so getFragment has to handle
            // every index below it.
            return getTabNames().length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getTabNames()[position];
        }

    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            mCurrentSelectIndex = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * 回到首页
     */
    protected void showFirstFragment() {
        tab.setViewPager(viewpager, 0);
    }

    @Override
    public void onBackPressed() {
        try {
            // Example: on the third tab (index 2), back jumps to tab 0, and a second press then
            // closes the activity.
            if (mCurrentSelectIndex != 0) {
                showFirstFragment();
                return;
            }
            super.onBackPressed();
        } catch (Exception ex) {
            // Any exception from either path is written out through MTSUtils instead of being
            // thrown.
            MTSUtils.write(ex);
        }
    }
}
