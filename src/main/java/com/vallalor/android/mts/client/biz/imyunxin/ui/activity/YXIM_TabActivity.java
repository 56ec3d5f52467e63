package com.vallalor.android.mts.client.biz.imyunxin.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.imyunxin.model.bean.UserInfo;
import com.vallalor.android.mts.client.biz.imyunxin.model.yunbean.Preferences;
import com.vallalor.android.mts.client.biz.imyunxin.presenter.YunIMPresenter;
import com.vallalor.android.mts.client.biz.imyunxin.ui.fragment.ContactsListFragment;
import com.vallalor.android.mts.client.biz.imyunxin.ui.fragment.DepartmentFragment;
import com.vallalor.android.mts.client.biz.imyunxin.ui.fragment.SettingFragment;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.viewpagerindicator.TabPageIndicator;

/**
 * 即时通讯 (MTS_IM): tabs for the contact list, the departments and the own profile; the own
 * profile is fetched first so that the settings tab can show it.
 */
public class YXIM_TabActivity extends SimpleActivity implements YunIMPresenter.OnLoadUserInfo {

    private static final String[] tabs = new String[]{"联系人", "部门", "我的"};
    private Fragment[] fragments = new Fragment[]{new ContactsListFragment(), new DepartmentFragment(), new SettingFragment()};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_CtsiPageIndicator);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yxim_tab);
        String title = getIntent().getStringExtra("title");
        setTitle(title == null ? "即时通讯" : title);
        ViewPager viewpager = (ViewPager) findViewById(R.id.viewpager);
        TabPageIndicator tab = (TabPageIndicator) findViewById(R.id.tab);
        viewpager.setOffscreenPageLimit(2);
        viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return tabs.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabs[position];
            }
        });
        tab.setViewPager(viewpager, 0);
        new YunIMPresenter(this, this).getUserInfoFromSever();
    }

    @Override
    public void OnLoadUserInfoSuccess(UserInfo userInfo) {
        if (userInfo != null) {
            Preferences.saveUserInfo(userInfo);
        }
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public void onFailed(String message) {
        showToast(message);
    }
}
