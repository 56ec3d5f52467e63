/*
 * Base for screens that show a row of tabs over a ViewPager, with subclasses supplying the tab
 * titles and one fragment per position. onCreate sets the indicator theme, inflates the layout and
 * wires the pager. The adapter asks the subclass for page count, titles and fragments, and a
 * listener records the selected page. Back on any page but the first returns to the first page
 * instead of leaving.
 */
package com.vallalor.android.mts.client.common.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TabHost;

import com.vallalor.android.mts.client.R;
import com.viewpagerindicator.TabPageIndicator;

public abstract class BaseTabActivity extends BaseUIActivity {

	TabPageIndicator tab;
	TabHost tabHost;
	ViewPager viewpager;

	protected int mCurrentSelectIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so it is in place before any view is inflated.
		setTheme(R.style.Theme_CtsiPageIndicator);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabactivity_base);
		initTabs();
	}

	protected abstract String[] getTabNames();

	protected abstract BaseFragment getFragment(int position);

	private void initTabs() {
		tab = (TabPageIndicator) findViewById(R.id.tab);

		viewpager = (ViewPager) findViewById(R.id.viewpager);
		// Added rather than set, so this listener is not replaced when the indicator attaches its
		// own.
		viewpager.addOnPageChangeListener(pageChangeListener);

		viewpager.setAdapter(adapter);

		tab.setViewPager(viewpager, 0);
	}

	private FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

		@Override
		public Fragment getItem(int position) {
			return getFragment(position);
		}

		@Override
		public int getCount() {
			// getTabNames is called on every query, so count and titles always follow the array
			// the subclass returns.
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
			// Kept so onBackPressed knows whether the pager is off the first page.
			mCurrentSelectIndex = position;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	@Override
	public void onBackPressed() {
		if (mCurrentSelectIndex != 0) {
			showFirstFragment();
		} else
			super.onBackPressed();
	}

	protected void showFirstFragment() {
		// Rebinding the indicator at position 0 moves the pager back to the first page, and the
		// page listener then resets mCurrentSelectIndex.
		tab.setViewPager(viewpager, 0);
	}
}
