package com.vallalor.android.mts.client.common.activity;

/**
 * Fragment of a tab page that loads its data once, the first time it is resumed while visible
 * to the user.
 */
public abstract class TabBaseLazyFragment extends BaseFragment {

    private boolean isLazyLoaded = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            lazyLoad();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            lazyLoad();
        }
    }

    private void lazyLoad() {
        if (!isLazyLoaded) {
            isLazyLoaded = true;
            onLazyLoadData();
        }
    }

    /**
     * 懒加载数据
     */
    protected abstract void onLazyLoadData();
}
