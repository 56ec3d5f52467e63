/*
 * Bottom-sheet popup offering four ways to add a caller entry plus a cancel row. Manual entry
 * starts Activity_AddCustomerInfo for a result, call-record import goes through
 * Activity_Call_Record.start, and card scanning and contact import are passed to the IScanner the
 * caller supplies. Each of the four choices closes the popup without its exit animation, while
 * cancel closes it with the animation. The host activity has to be a SimpleActivity, because the
 * constructor casts it.
 */
package com.vallalor.android.mts.client.biz.calendar.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.calendar.ui.Activity_Call_Record;
import com.vallalor.android.mts.client.biz.customervisit.ui.customerinfo.Activity_AddCustomerInfo;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.views.popupwindow.SimplePopupWindow;

public class PopWindow_AddCallerPlayer extends SimplePopupWindow implements View.OnClickListener {
    /**
     * The host activity's onActivityResult gets this code back from the manual entry screen.
     */
    private static final int MANUAL_REQUEST_CODE = 2016;
    private SimpleActivity activity;
    public PopWindow_AddCallerPlayer(Activity context, IScanner iScanner) {
        super(context);

        // Throws ClassCastException if the activity is not a SimpleActivity.
        this.activity=(SimpleActivity)context;
        this.iScanner=iScanner;
    }

    private PopWindow_AddCallerPlayer.IScanner iScanner;

    /**
     * Implemented by the host to run the card scanner and to start contact import.
     */
    public interface IScanner {
        void makeScanner();
        void startContacts();
    }


    @Override
    protected void initView(View view) {
        view.findViewById(R.id.rl_add1).setOnClickListener(this);
        view.findViewById(R.id.rl_add2).setOnClickListener(this);
        view.findViewById(R.id.rl_add3).setOnClickListener(this);
        view.findViewById(R.id.rl_add4).setOnClickListener(this);
        view.findViewById(R.id.rl_cancle).setOnClickListener(this);
    }

    //设置主体弹屏布局id
    @Override
    protected int getMainView() {
        return R.layout.popup_callerdisplay;
    }

    //设置主体动画view
    @Override
    public View initAnimView() {
        // Only the popup_anima part of the main layout gets the enter and exit animations.
        return mMainView.findViewById(R.id.popup_anima);
    }

    @Override
    protected Animation initShowAnimation() {
        return getAnimationEnterFromBottomDefault();
    }
    @Override
    protected Animation initExitAnimation() {
        return getAnimationExitFromBottomDefault();

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_add1://添加单个信息名片
                Intent intent = new Intent(activity, Activity_AddCustomerInfo.class);
                activity.startActivityForResult(intent,MANUAL_REQUEST_CODE);

                // Closes at once without the exit animation; only the cancel row uses the animated
                // dismiss.
                dismissWithOutAnima();
                break;
            case R.id.rl_add2://扫描名片
                iScanner.makeScanner();

                dismissWithOutAnima();
                break;
            case R.id.rl_add3://导入通信记录
                Activity_Call_Record.start(activity,true);
                dismissWithOutAnima();
                break;

            case R.id.rl_add4://导入系统联系人
                iScanner.startContacts();

                dismissWithOutAnima();
                break;
            case R.id.rl_cancle:
                dismiss();
                break;
        }
    }
}
