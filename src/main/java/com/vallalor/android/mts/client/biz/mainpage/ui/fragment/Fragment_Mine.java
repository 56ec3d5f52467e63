/*
 * A "mine" page fragment that shows the user's name and phone number, a busy/free state row, menu
 * entries and an unread-notice badge, and offers uploading of cached work pictures.
 * createPresenter builds both presenters. initView and setListener bind views to one shared click
 * listener. initData fills the profile and then shows the stored state code or fetches it from the
 * server. A state value arriving on PersonStateRxBus is posted to the server, and each success
 * goes through setPersonState, which stores it under "STATE_CODE" and rebroadcasts it on
 * BottomStateRxBus. Both presenters' callbacks share one spinner dialog, which several callbacks
 * dismiss.
 */
package com.vallalor.android.mts.client.biz.mainpage.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.help.Activity_Help;
import com.vallalor.android.mts.client.biz.mainpage.model.PersonStateInfo;
import com.vallalor.android.mts.client.biz.mainpage.presenter.HomeMenuPresenter;
import com.vallalor.android.mts.client.biz.mainpage.presenter.PersonStatePresent;
import com.vallalor.android.mts.client.biz.mainpage.presenter.UploadWorkPicPresenter;
import com.vallalor.android.mts.client.biz.mainpage.reports.Activity_SystemReportView;
import com.vallalor.android.mts.client.biz.mainpage.rxbus.BottomStateRxBus;
import com.vallalor.android.mts.client.biz.mainpage.rxbus.HomeMenuRxBus;
import com.vallalor.android.mts.client.biz.mainpage.rxbus.PersonStateRxBus;
import com.vallalor.android.mts.client.biz.mainpage.ui.popup.PopWindow_PersonState;
import com.vallalor.android.mts.client.biz.moresetting.Activity_About;
import com.vallalor.android.mts.client.biz.moresetting.Activity_MainSetting;
import com.vallalor.android.mts.client.common.bus.BaseBusAction;
import com.vallalor.android.mts.client.common.bus.BaseBusCallback;
import com.vallalor.android.mts.client.common.dialog.upload.Dialog_WorkCachePicUpload;
import com.vallalor.android.mts.client.common.layout.custom.Layout_ImageText;
import com.vallalor.android.mts.client.common.mvp.MvpSimpleFragment;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.VersionUtil;
import com.vallalor.views.corner.MaterialBadgeTextView;
import com.vallalor.views.utils.ViewUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as the view for both presenters, so the status callbacks and picture-upload callbacks below
 * all land on this fragment.
 */
public class Fragment_Mine extends MvpSimpleFragment<UploadWorkPicPresenter> implements PersonStatePresent.OnPersonStateView, UploadWorkPicPresenter.OnUploadWorkPicView {

    private Layout_ImageText layout_setting;
    private Layout_ImageText layout_help;
    private Layout_ImageText layout_notice;
    private Layout_ImageText layout_hotline;
    private Layout_ImageText layout_abount;
    private Layout_ImageText layout_resetMenu;
    private Layout_ImageText layout_upload;

    private TextView tv_user_name;
    private TextView tv_phone_number;
    private MaterialBadgeTextView tv_notice_unread_number;

    private TextView tv_app_exit;

    private LinearLayout layout_state;
    private ImageView state_img;
    private TextView state_name;
    private ImageView state_v;
    /**
     * Holds the label the most recent bus value maps to; it is compared against the shown label to
     * decide whether to post.
     */
    private String type = "";
    /**
     * Code 1 shows the busy image and "忙碌" label, 0 shows the free image and "空闲", and -1 means no
     * code has been stored yet.
     */
    private int onLineState = 1;
    private int outLineState = 0;
    private int noState = -1;

    private PersonStatePresent mPersonStatePresent;
    private PopWindow_PersonState popWindow_personState;
    private HomeMenuPresenter mHomeMenuDataManager;

    /**
     * Only written by unStated, from the stored preference.
     */
    private int mStateCode;
    /**
     * A single listener serves every clickable view and dispatches on the view id, so a new entry
     * needs both a case here and a registration in setListener.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.person_state://个人状态设置
                    showPersonStatePopupWindow();
                    break;

                case R.id.layout_setting://设置
                    startActivity(Activity_MainSetting.class);
                    break;

                case R.id.layout_help://帮助中心
                    startActivity(Activity_Help.class);
                    break;

                case R.id.layout_notice://系统公告
                    switch2Activity();
                    break;

                case R.id.layout_hotline://服务热线
                    callTelephone();
                    break;

                case R.id.layout_abount://关于
                    startActivity(Activity_About.class);
                    break;

                case R.id.layout_resetMenu://菜单
                    showResetDefaultMenuDialog();
                    break;

                case R.id.layout_upload://上传
                    // The presenter drives the upload, and its results arrive through the
                    // OnUploadWorkPicView callbacks further down.
                    mPresenter.uploadWorkCachePicToServer();
                    break;

                case R.id.tv_app_exit:
                    exitApp();
                    break;

                default:
                    break;
            }
        }

    };

    @Override
    protected int setContentView() {
        return R.layout.fragment_mine;
    }

    @Override
    protected UploadWorkPicPresenter createPresenter() {
        // Created here alongside the main presenter because unStated and the bus callback use it,
        // so this must run before initData.
        mPersonStatePresent = new PersonStatePresent(getActivity(), this);
        return new UploadWorkPicPresenter(getParentActivity(), this);
    }

    @Override
    protected void initView() {
        layout_setting = (Layout_ImageText) findViewById(R.id.layout_setting);
        layout_help = (Layout_ImageText) findViewById(R.id.layout_help);
        layout_notice = (Layout_ImageText) findViewById(R.id.layout_notice);
        layout_hotline = (Layout_ImageText) findViewById(R.id.layout_hotline);
        layout_abount = (Layout_ImageText) findViewById(R.id.layout_abount);
        layout_resetMenu = (Layout_ImageText) findViewById(R.id.layout_resetMenu);
        layout_upload = (Layout_ImageText) findViewById(R.id.layout_upload);


        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_phone_number = (TextView) findViewById(R.id.tv_phone_number);
        tv_notice_unread_number = (MaterialBadgeTextView) findViewById(R.id.tv_notice_unread_number);

        tv_app_exit = (TextView) findViewById(R.id.tv_app_exit);

        //状态信息
        layout_state = (LinearLayout) findViewById(R.id.person_state);
        state_img = (ImageView) findViewById(R.id.personstate_img);
        state_name = (TextView) findViewById(R.id.personstate_name);
        state_v = (ImageView) findViewById(R.id.presonstate_v);
        //环卫不显示状态信息
        layout_state.setVisibility(VersionUtil.isSanitationVersion(getContext()) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void setListener() {
        ViewUtils.clicks(layout_setting, onClickListener);
        ViewUtils.clicks(layout_help, onClickListener);
        ViewUtils.clicks(layout_notice, onClickListener);
        ViewUtils.clicks(layout_hotline, onClickListener);
        ViewUtils.clicks(layout_abount, onClickListener);
        ViewUtils.clicks(layout_resetMenu, onClickListener);
        ViewUtils.clicks(layout_upload, onClickListener);
        ViewUtils.clicks(layout_state, onClickListener);
        ViewUtils.clicks(tv_app_exit, onClickListener);
    }

    @Override
    protected BaseBusAction createRxBus() {
        // Reacts to a chosen state code by resetting the arrow icon and posting the code only if
        // it differs from what is displayed.
        return PersonStateRxBus.listen(new BaseBusCallback<Integer>() {
            @Override
            public void callback(Integer instance) {
                // Any value other than 0 maps to "忙碌". For example, 0 gives "空闲", and with "忙碌"
                // currently shown the labels differ, so 0 is posted.
                type = instance == outLineState ? "空闲" : "忙碌";
                state_v.setImageResource(R.drawable.icon_tree_expand);
                // This check keeps re-selecting the current state from causing a server round
                // trip.
                if (!state_name.getText().equals(type)) {
                    mPersonStatePresent.postPersonStateToServer(instance);
                }
            }
        });
    }

    @Override
    protected void initData() {
        tv_user_name.setText(C.GetInstance().getRealUserName(getActivity()));
        tv_phone_number.setText(C.GetInstance().getPhoneNumber(getActivity()));

        // Runs after the profile text is set. It reads the state and asks whether the upload entry
        // should appear.
        initPresenter();
    }


    private void initPresenter() {
        unStated();

        //检测是否显示图片上传
        mPresenter.checkOpenWorkUploadPic();
    }

    /**
     * 状态显示
     */
    private void unStated() {
        // Falls back to noState (-1) when nothing is stored, which triggers the server lookup
        // below.
        mStateCode = getPreference("STATE_CODE", noState);

        if (mStateCode == noState) {
            //如果不是环卫通，则去服务器获取最新状态
            if (!VersionUtil.isSanitationVersion(getParentActivity())) {
                // The fetched state comes back through onGetPersonStateSuccess, which stores it so
                // later starts skip this call.
                mPersonStatePresent.personStateFromServer();
            }
        } else if (mStateCode == onLineState) {
            state_img.setImageResource(R.drawable.person_busy_top);
            state_name.setText("忙碌");

        } else if (mStateCode == outLineState) {
            state_img.setImageResource(R.drawable.person_free_top);
            state_name.setText("空闲");
        }

    }


    /**
     * 启动系统公告
     */
    private void switch2Activity() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), Activity_SystemReportView.class);
        // Replaces the "${mdn}" placeholder in the list URL with the current user's phone number
        // before opening the report view.
        intent.putExtra("EXTRA_WEBVIEW_URL", G.INSTANCE_HTTP_URL_SYSTEM_REPORT_LIST.replace("${mdn}", C.GetInstance().getPhoneNumber(getActivity())));
        startActivity(intent);
    }

    /**
     * 更新系统公告未读数
     */
    public void updateSystemReportNumber(int unreadNum) {
        // Zero or negative hides the badge. A count of 3 shows the badge with text "3".
        if (unreadNum <= 0) {
            tv_notice_unread_number.setVisibility(View.GONE);
        } else {
            tv_notice_unread_number.setVisibility(View.VISIBLE);
            tv_notice_unread_number.setText(String.valueOf(unreadNum));
        }
    }


    //服务热线
    private void callTelephone() {
        // Only the positive button has a listener; it asks the parent activity to start the call,
        // while the other button just closes the dialog.
        getDialogManager().showFullDialog("服务热线", "400-000-0000（8:00-20:00）", "呼叫", "取消", null, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                getParentActivity().startToTelephoneCall();
            }
        }, null, null);
    }


    /**
     * 恢复菜单
     */
    private void showResetDefaultMenuDialog() {
        getDialogManager().showNormalDialog("提示", "您确定要恢复成默认菜单吗？", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                resetDefaultHomeMenu();
            }
        });
    }

    private void resetDefaultHomeMenu() {
        // The menu presenter is created lazily on first reset and reused afterwards.
        if (mHomeMenuDataManager == null)
            mHomeMenuDataManager = new HomeMenuPresenter(getParentActivity());

        // Subscribers of HomeMenuRxBus receive the default menu list, and the success toast
        // follows without waiting for any result.
        HomeMenuRxBus.post(mHomeMenuDataManager.getDefaultModuleMenu());
        showToast("恢复默认菜单成功");
    }

    //显示人员状态
    private void showPersonStatePopupWindow() {
        // The arrow points up while the popup is open; the bus callback switches it back to the
        // expand icon.
        state_v.setImageResource(R.drawable.icon_tree_up);
        if (popWindow_personState == null) {
            // The popup is built once and reused on later taps.
            popWindow_personState = new PopWindow_PersonState(getParentActivity());
        }
        popWindow_personState.showPopupWindow(layout_state);
    }

    //显示并保存人员状态
    private void setPersonState(int type) {
        // Codes other than 0 or 1 leave the image and label unchanged but are still stored and
        // broadcast below.
        if (type == 1) {
            state_img.setImageResource(R.drawable.person_busy_top);
            state_name.setText("忙碌");
        } else if (type == 0) {
            state_img.setImageResource(R.drawable.person_free_top);
            state_name.setText("空闲");
        }
        // Persisting the code lets unStated show it on the next start without asking the server.
        setPreference("STATE_CODE", type);
        // Broadcasts the new code on BottomStateRxBus so other subscribers can reflect it.
        BottomStateRxBus.post(type);
        // Closes the spinner opened by onPreExecute for the state request.
        getDialogManager().dismissSpinnerDialog();
    }

    @Override
    public void onGetPersonStateSuccess(PersonStateInfo personStatevo) {
        // A server fetch goes through the same path as a user change but shows no toast.
        setPersonState(personStatevo.getOnlineState());
    }

    @Override
    public void onPostPersonStateSuccess(PersonStateInfo personStatevo) {
        setPersonState(personStatevo.getOnlineState());
        showToast("状态改变成功");
    }

    @Override
    public void onPreExecute() {
        // This spinner is shared and is dismissed by onFailed, onComplete, setPersonState or
        // onCopyCachePicToSdcard, whichever runs.
        getDialogManager().showSpinnerDialog("正在更新状态，请稍后...");
    }

    @Override
    public void onFailed(String msg) {
        // Shows the message before closing the spinner, so a failure never leaves it open.
        showToast(msg);
        getDialogManager().dismissSpinnerDialog();
    }

    @Override
    public void onComplete() {
        getDialogManager().dismissSpinnerDialog();
    }


    /**
     * 上传照片，复制之前的提示
     */
    @Override
    public void onUploadPre() {
        getDialogManager().showSpinnerDialog("正在复制图片中，请稍候...");
    }

    @Override
    public void onCheckUploadWorkPicSuccess(boolean isShow) {
        // The upload entry stays hidden unless the presenter reports it should be shown.
        layout_upload.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 上传缓存照片到服务器
     */
    @Override
    public void onUploadCachePicToServer(ArrayList<File> cachePicFileList) {
        // Passes the cached files to an upload dialog with an empty message and a null final
        // argument.
        Dialog_WorkCachePicUpload dialog = new Dialog_WorkCachePicUpload(getParentActivity(),
                "上传图片", "", cachePicFileList, null);
        dialog.show();
    }

    /**
     * 复制缓存照片到sdcard
     */
    @Override
    public void onCopyCachePicToSdcard(ArrayList<File> cachePicFileList) {
        // Ends the copy spinner started in onUploadPre.
        getDialogManager().dismissSpinnerDialog();
        // A null or empty list gives the generic toast. With 4 files the toast reads "共有4张图片复制成功".
        if (cachePicFileList != null && !cachePicFileList.isEmpty()) {
            showToast("共有" + cachePicFileList.size() + "张图片复制成功");
        } else {
            showToast("复制成功");
        }
    }
}
