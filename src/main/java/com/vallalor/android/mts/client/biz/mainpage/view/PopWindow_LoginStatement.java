/*
 * Shows a centered statement popup whose confirm button stays inert until a checkbox is ticked.
 * Cancel posts false and confirm posts true to LoginStateRxBus, then the popup closes.
 * showPopupWindow must run before any click handling, because it assigns the views and
 * mPopupWindow that the checkbox listener and onClick use. While the popup is shown the activity
 * window is dimmed to half alpha, and it is restored on dismiss. The statement page comes from the
 * server when a network is active, and otherwise from a bundled asset.
 */
package com.vallalor.android.mts.client.biz.mainpage.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.mainpage.rxbus.LoginStateRxBus;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.mdm.device.data.connection.NetworkUtils;

public class PopWindow_LoginStatement implements View.OnClickListener {
    private Activity activity;
    private PopupWindow mPopupWindow;
    private CheckBox dis_select;
    private Button loginbtn_sure;
    private WebView web_statement;

    public PopWindow_LoginStatement(Activity activity) {
        this.activity = activity;
    }

    public void showPopupWindow(View parent) {
        // 加载popupWindow的布局文件
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_loginstatement, null);
        dis_select = (CheckBox) contentView.findViewById(R.id.dis_select);
        loginbtn_sure = (Button) contentView.findViewById(R.id.loginbtn_sure);
        web_statement = (WebView) contentView.findViewById(R.id.web_statement);
        // Confirm starts grey and has no click listener yet, so tapping it does nothing until the
        // checkbox listener below enables it.
        loginbtn_sure.setTextColor(activity.getResources().getColor(R.color.mts_gray_3));
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOutsideTouchable(false);
        ColorDrawable dw = new ColorDrawable(0);
        mPopupWindow.setBackgroundDrawable(dw);
        // Dims the whole activity window, not just the area behind the popup; the dismiss listener
        // sets it back to 1.
        backgroundAlpha(0.5f);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // popupWindow隐藏时恢复屏幕正常背景
                backgroundAlpha(1f);
            }
        });
        mPopupWindow.update();
        // 显示PopupWindow
        mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        contentView.findViewById(R.id.loginbtn_concle).setOnClickListener(this);
        dis_select.setOnCheckedChangeListener(checkChangerListener);
        // Any load error the WebView reports, including one from the remote page, switches the
        // view to the bundled asset copy.
        web_statement.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                //加载本地数据
                web_statement.loadUrl("file:///android_asset/protocols.html");
            }
        });
        String url = G.ActionUrl_Application_Prefix + "/mts-ci/html/protocols.html";
        // Only the network state at the moment of showing is checked; a connection that fails
        // later is covered by onReceivedError above.
        if (NetworkUtils.isNetworkActive(activity)) {
            web_statement.loadUrl(url);
        } else {
            //断网直接加载本地数据
            web_statement.loadUrl("file:///android_asset/protocols.html");
        }

    }

    /**
     * Toggles confirm between active (black text, listener attached, enabled) and inert (grey,
     * listener removed, disabled). Because the listener is attached only on check, a confirm tap
     * can reach onClick only while the box is ticked.
     */
    private CompoundButton.OnCheckedChangeListener checkChangerListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                loginbtn_sure.setTextColor(activity.getResources().getColor(R.color.black));
                loginbtn_sure.setClickable(true);
                loginbtn_sure.setFocusable(true);
                loginbtn_sure.setEnabled(true);
                loginbtn_sure.setOnClickListener(PopWindow_LoginStatement.this);

            } else {
                loginbtn_sure.setOnClickListener(null);
                loginbtn_sure.setTextColor(activity.getResources().getColor(R.color.mts_gray_3));
                loginbtn_sure.setClickable(false);
                loginbtn_sure.setEnabled(false);
                loginbtn_sure.setFocusable(false);
            }
        }
    };

    /**
     * Sets the alpha of the activity's own window attributes: 0.5f dims the window and 1f restores
     * full opacity.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View view) {
        // Cancel posts false and confirm posts true. Both then dismiss, which also fires the
        // listener that restores the window alpha.
        int id = view.getId();
        switch (id) {
            case R.id.loginbtn_concle:
                LoginStateRxBus.post(false);
                mPopupWindow.dismiss();
                break;
            case R.id.loginbtn_sure:
                LoginStateRxBus.post(true);
                mPopupWindow.dismiss();
                break;
        }
    }
}
