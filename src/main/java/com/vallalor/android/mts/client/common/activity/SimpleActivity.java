/*
 * Gives every screen a fixed outer layout with a header bar, a main container and an optional tool
 * strip, and puts the subclass's own content inside the main container instead of replacing the
 * whole window. onCreate loads the base layout, finds these containers, sets the title from the
 * INTENT_TITLE extra and sets the status bar colour. The setContentView overloads then add the
 * subclass view and bind ButterKnife fields. A tool view is supplied only through the two-view or
 * two-layout overloads, which store it before the main view is added. The bus object from
 * createRxBus is kept for the activity's whole life and unregistered in onDestroy.
 */
package com.vallalor.android.mts.client.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.activity.view.CtsiHeaderBar;
import com.vallalor.android.mts.client.common.bus.BaseBusAction;

/**
 * 只封装用户界面.
 */
public class SimpleActivity extends BaseUIActivity {
    protected static final String INTENT_TITLE = "INTENT_TITLE";
    private Context context;
    protected CtsiHeaderBar headBar;
    protected FrameLayout layout_activity_tools;
    private View toolView;
    protected RelativeLayout layout_main;
    private Unbinder unbinder;
    public RelativeLayout layout_activity_base;
    private Boolean showTool = false;

    private BaseBusAction mBaseBusAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A value of -1 means no window feature is requested.
        onCreate(savedInstanceState, -1);
    }

    protected void onCreate(Bundle savedInstanceState, int window) {

        // Android requires window features to be requested before any content is set, so this
        // comes before the base layout is loaded.
        if (window > 0)
            requestWindowFeature(window);

        super.onCreate(savedInstanceState);

        // 强制初始化为主页面布局
        super.setContentView(R.layout.activity_base_ui);// 父类中初始化view，并指定显示的主页面
        //初始化状态栏
        initStatusBar();
        // The containers are looked up only after the base layout was set with
        // super.setContentView. This class's own setContentView adds into layout_main, which would
        // still be null before this point.
        headBar = (CtsiHeaderBar) findViewById(R.id.headBar);
        // setHeadBar also stores the bar in the parent, which is what lets the setTitle call below
        // reach it.
        setHeadBar(headBar);
        layout_activity_base = (RelativeLayout) findViewById(R.id.layout_activity_base);
        layout_main = (RelativeLayout) findViewById(R.id.layout_activity_container);
        layout_activity_tools = (FrameLayout) findViewById(R.id.layout_activity_tools);// 父类中初始化view，并指定显示的工具条

        //用INTENT_TITLE设置标题
        String title = getIntent().getStringExtra(INTENT_TITLE);
        // A missing extra gives a null title, which is passed to the header bar unchanged.
        setTitle(title);
        // A subclass's createRxBus runs here, during onCreate, after the views have been found.
        registerRxbus();
        //默认单一背景色
        setStatusBarColor(R.color.mts_huanwei_toolbar_light);
    }

    protected RelativeLayout getMainLayout() {
        return layout_main;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent, then added so that it fills the main container.
        View view = LayoutInflater.from(this).inflate(layoutResID, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        setContentView(view, params);
    }

    @Override
    public void setContentView(View view) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        setContentView(view, params);
    }

    /**
     * The tool view is stored first so that the final setContentView call can add it to the tool
     * container.
     */
    protected void setContentView(int mainLayoutResId, int toolbarInsettLayoutResId) {
        View view = LayoutInflater.from(this).inflate(toolbarInsettLayoutResId, null);
        setToolView(view);
        setContentView(mainLayoutResId);
    }

    protected void setContentView(View mainView, View toolView) {
        setToolView(toolView);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        setContentView(mainView, params);
    }

    /**
     * params must be RelativeLayout.LayoutParams because they are cast for the main container;
     * every overload in this class passes that type.
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        context = this;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) params;
        if (toolView != null) {
            //把工具条View加到工具条容器中
            layout_activity_tools.addView(toolView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        }
        // 添加主View
        layout_main.addView(view, layoutParams);
        // Binding after the views are added lets ButterKnife find the subclass's views inside the
        // base layout.
        unbinder = ButterKnife.bind(this);
    }

    /**
     * A null view leaves any earlier tool view in place.
     */
    private void setToolView(View toolView) {
        if (toolView != null) {
            showTool = true;
            this.toolView = toolView;
        }
    }

    protected void showToolBar() {
        if (toolView != null) {
            showTool = true;
            toolView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideToolBar() {
        if (toolView != null) {
            showTool = false;
            toolView.setVisibility(View.GONE);
        }
    }


    /**
     * 获取通用组件
     */
    protected <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    /**
     * 防止activity重启问题
     */
    protected void avoidRestart() {
        // Finishes this instance when its intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT.
        // Subclasses must call it themselves.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        unRegisterRxbus();

    }

    private void registerRxbus() {
        mBaseBusAction = createRxBus();
    }

    private void unRegisterRxbus(){
        if(mBaseBusAction != null) {
            mBaseBusAction.unregister();
        }
    }

    /**
     * The default return value of null means no bus is registered, so nothing is unregistered on
     * destroy.
     */
    protected BaseBusAction createRxBus(){
        return null;
    }
}
