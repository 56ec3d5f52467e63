// Stand-in for the shizhefei Indicator library (not served).
package com.shizhefei.view.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

// Joins a ScrollIndicatorView and a ViewPager to one adapter giving each page its fragment and its
// tab.
public class IndicatorViewPager {
    private final ScrollIndicatorView indicator;
    private final ViewPager pager;

    public IndicatorViewPager(ScrollIndicatorView indicator, ViewPager pager) {
        this.indicator = indicator;
        this.pager = pager;
    }

    public void setAdapter(IndicatorFragmentPagerAdapter adapter) {
        pager.setAdapter(adapter);
        indicator.bind(adapter, pager);
    }

    public static abstract class IndicatorFragmentPagerAdapter extends FragmentPagerAdapter {
        public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        public abstract Fragment getFragmentForPage(int position);

        @Override
        public Fragment getItem(int position) {
            return getFragmentForPage(position);
        }
    }
}
