/*
 * Shows a popup with two state options. A tap on either records a statistics click, posts an
 * integer state to PersonStateRxBus and closes the popup: the busy option posts 1 and the free
 * option posts 0.
 */
package com.vallalor.android.mts.client.biz.mainpage.ui.popup;

import android.app.Activity;
import android.view.View;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.mainpage.rxbus.PersonStateRxBus;
import com.vallalor.statistics.CtsiStatistics;
import com.vallalor.views.popupwindow.SimplePopupWindow;

public class PopWindow_PersonState extends SimplePopupWindow implements View.OnClickListener {
    private int onLineState = 1;
    private int outLineState = 0;

    public PopWindow_PersonState(Activity context) {
        super(context);
    }

    @Override
    protected void initView(View contentView) {
        contentView.findViewById(R.id.state_busy).setOnClickListener(this);
        contentView.findViewById(R.id.state_free).setOnClickListener(this);
    }

    @Override
    protected int getMainView() {
        return R.layout.popup_personstate;
    }

    @Override
    public void onClick(View view) {
        CtsiStatistics.clickStateChange(mContext);
        // The statistic is recorded before the id check, so every click counts even when neither
        // id matches, and dismiss runs for every click too.
        switch (view.getId()) {
            case R.id.state_busy:
                PersonStateRxBus.post(onLineState);
                break;
            case R.id.state_free:
                PersonStateRxBus.post(outLineState);
                break;
        }
        dismiss();
    }
}
