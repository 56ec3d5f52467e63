package com.vallalor.android.mts.client.biz.imyunxin.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.imyunxin.model.bean.ContactPersonInfo;
import com.vallalor.android.mts.client.biz.imyunxin.model.bean.ContactPersonInfoResponse;
import com.vallalor.android.mts.client.biz.imyunxin.model.bean.UserInfo;
import com.vallalor.android.mts.client.biz.imyunxin.model.yunbean.DemoCache;
import com.vallalor.android.mts.client.biz.imyunxin.model.yunbean.Preferences;
import com.vallalor.android.mts.client.biz.imyunxin.presenter.YunIMPresenter;
import com.vallalor.android.mts.client.biz.imyunxin.ui.fragment.ContactsListFragment;
import com.vallalor.android.mts.client.biz.imyunxin.ui.fragment.DepartmentFragment;
import com.vallalor.android.mts.client.biz.imyunxin.ui.fragment.SettingFragment;
import com.vallalor.android.mts.client.biz.imyunxin.ui.utils.ComparatorUtil;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

/**
 * 即时通讯 (MTS_IM): tabs for the contact list, the departments and the own profile. The own
 * profile, then the contacts are fetched before the tabs are shown; the contacts are kept in the
 * shared ContactPersonInfoResponse that the tabs, search, detail and group screens read.
 */
public class YXIM_TabActivity extends SimpleActivity implements YunIMPresenter.OnLoadUserInfo, YunIMPresenter.OnLoadContactPersonInfo {

    private static final String[] tabs = new String[]{"联系人", "部门", "我的"};
    private Fragment[] fragments = new Fragment[]{new ContactsListFragment(), new DepartmentFragment(), new SettingFragment()};
    private YunIMPresenter presenter;
    private ViewPager viewpager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_CtsiPageIndicator);
        super.onCreate(savedInstanceState);
        DemoCache.setContext(this);
        setContentView(R.layout.activity_yxim_tab);
        String title = getIntent().getStringExtra("title");
        setTitle(title == null ? "即时通讯" : title);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        viewpager.setOffscreenPageLimit(2);
        presenter = new YunIMPresenter(this, this, this);
        presenter.getUserInfoFromSever();
    }

    /** Shows the tabs once; they read what was fetched. */
    private void showPages() {
        if (viewpager.getAdapter() != null) {
            return;
        }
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
        ((TabPageIndicator) findViewById(R.id.tab)).setViewPager(viewpager, 0);
    }

    @Override
    public void OnLoadContactPersonInfoSuccess(ArrayList<ContactPersonInfo> contactPersonInfos) {
        ContactPersonInfoResponse.getInstance().setContactPersonInfos(ComparatorUtil.makeMyComparator(contactPersonInfos));
        showPages();
    }

    @Override
    public void OnLoadUserInfoSuccess(UserInfo userInfo) {
        if (userInfo != null) {
            Preferences.saveUserInfo(userInfo);
        }
        presenter.getContactPersonInfoFromSever();
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public void onFailed(String message) {
        showToast(message);
        showPages();
    }
}
