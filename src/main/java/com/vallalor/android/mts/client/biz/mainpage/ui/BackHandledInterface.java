/*
 * Lets the activity know which fragment to ask before handling back presses.
 */
package com.vallalor.android.mts.client.biz.mainpage.ui;

public interface BackHandledInterface {

    /**
     * 把选中的fragment设置给activity，Activity的onBack方法需要调用该fragment判断是否需要拦截返回操作.
     */
    public abstract void setSelectedFragment(BackHandledFragment selectedFragment);
}
