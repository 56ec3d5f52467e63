/*
 * Links a TabLayout to a ViewPager whose pages and titles come from the subclass. The subclass
 * must call initTabLayout once getTabLayout and getViewPager can return their views, and the
 * method does nothing when getTabNames returns null.
 */
package com.vallalor.android.mts.client.common.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.vallalor.android.mts.client.common.mvp.MvpSimpleActivity;
import com.vallalor.android.mts.client.common.mvp.presenter.MvpPresenter;

import java.util.ArrayList;

public abstract class TabLayoutActivity<P extends MvpPresenter> extends MvpSimpleActivity<P> {
    private static final int TABNUM_DEFAULT = 2;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    protected void initTabLayout() {
        ArrayList<String> tabNames = this.getTabNames();
        if (tabNames == null) return;

        mTabLayout = this.getTabLayout();
        mViewPager = this.getViewPager();

        // Up to TABNUM_DEFAULT (2) tabs share the full width; three or more tabs scroll.
        if (tabNames.size() > TABNUM_DEFAULT) mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        else mTabLayout.setTabMode(TabLayout.MODE_FIXED);

        //tabAdapter data
        mViewPager.setAdapter(mAdapter);
        // With three tabs the limit is 2, so every page stays in memory once it has been created.
        mViewPager.setOffscreenPageLimit(tabNames.size() - 1);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }

        @Override
        public int getCount() {
            // The subclass is asked again on each call, so the list has to stay the same size as
            // the set of pages getFragment can build.
            return getTabNames().size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getTabNames().get(position);
        }
    };

    protected abstract ArrayList<String> getTabNames();

    protected abstract BaseFragment getFragment(int position);

    protected abstract TabLayout getTabLayout();

    protected abstract ViewPager getViewPager();
}
