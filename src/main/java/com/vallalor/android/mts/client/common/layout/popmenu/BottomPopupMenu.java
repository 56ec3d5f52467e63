/*
 * A bottom pop-up menu built on a PopupWindow inflated from popup_menu, with one or two action
 * buttons and a cancel button. Each constructor calls initView to inflate the views and create the
 * window, then sets the texts and wires the buttons to one shared click handler. That handler
 * reports the first or second button to the PopupMenuClickListener and dismisses the menu.
 * showPopupMenu anchors the window at the bottom of the parent's window; dismissPopupMenu closes
 * it and releases the window.
 */
package com.vallalor.android.mts.client.common.layout.popmenu;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;

/**
 * <p>bottom pop menu
 */
public class BottomPopupMenu {


    @SuppressWarnings("unused")
    private static final String TAG = "BottomPopupMenu";

    private PopupMenuClickListener clickListener;

    private PopupWindow popupMenu;

    /**
     * PopupWindow根视图
     */
    private View popupView;

    private View button1;
    private View button2;
    private View cancelButton;

    private TextView button1Txt;
    private TextView button2Txt;
    private TextView cancelTxt;

    /**
     * Action buttons dismiss only when a listener is set, so with a null listener clicking them
     * does nothing; cancel dismisses whenever the window is showing.
     */
    private View.OnClickListener viewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == button1) {
                if (clickListener != null) {
                    clickListener.onButton1Clicked();
                    popupMenu.dismiss();
                }
            } else if (v == button2) {
                if (clickListener != null) {
                    clickListener.onButton2Clicked();
                    popupMenu.dismiss();
                }
            } else if (v == cancelButton) {
                // 关闭
                if (popupMenu != null && popupMenu.isShowing()) {
                    popupMenu.dismiss();
                }
            }
        }
    };

    /**
     * 底部弹出菜单
     *
     * @param context       Activity的context
     * @param clickListener Button点击事件的监听
     * @param btn1          第一个按钮显示的文本
     * @param btn2          第二个按钮显示的文本
     * @param cancel        「取消」按钮显示的文本
     */
    public BottomPopupMenu(Context context, PopupMenuClickListener clickListener, String btn1, String btn2,
            String cancel) {
        // initView must run first, since it creates every view the following lines touch.
        initView(context);
        this.clickListener = clickListener;
        button1Txt.setText(btn1);
        button1.setOnClickListener(viewClickListener);
        button2Txt.setText(btn2);
        button2.setOnClickListener(viewClickListener);
        cancelTxt.setText(cancel);
        cancelButton.setOnClickListener(viewClickListener);
    }

    /**
     * 底部弹出菜单
     *
     * @param context       Activity的context
     * @param clickListener Button点击事件的监听
     * @param btn1          第一个按钮显示的文本
     * @param cancel        「取消」按钮显示的文本
     */
    public BottomPopupMenu(Context context, PopupMenuClickListener clickListener, String btn1, String cancel) {
        initView(context);
        this.clickListener = clickListener;
        button1.setOnClickListener(viewClickListener);
        button1Txt.setText(btn1);
        // The one-button form leaves button2 without a handler and INVISIBLE, so it keeps its
        // space in the layout but receives no clicks.
        button2.setOnClickListener(null);
        button2.setVisibility(View.INVISIBLE);
        cancelButton.setOnClickListener(viewClickListener);
        cancelTxt.setText(cancel);
    }

    /**
     * 初始化视图、弹窗
     *
     * @param context activity的context
     */
    private void initView(Context context) {
        // Inflated without a parent, so the root's own layout params are ignored and the window
        // size comes from the WRAP_CONTENT values below.
        popupView = LayoutInflater.from(context).inflate(R.layout.popup_menu, null);
        popupMenu = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupMenu.setAnimationStyle(R.style.AnimBottomPopup);
        button1 = popupView.findViewById(R.id.button1);
        button2 = popupView.findViewById(R.id.button2);
        cancelButton = popupView.findViewById(R.id.button3);
        button1Txt = (TextView) popupView.findViewById(R.id.button1Txt);
        button2Txt = (TextView) popupView.findViewById(R.id.button2Txt);
        cancelTxt = (TextView) popupView.findViewById(R.id.cancelTxt);
    }

    /**
     * 显示弹出菜单
     * <p/>
     * <p>菜单显示在窗口底部。
     *
     * @param parent 用于获取窗口的view
     */
    public void showPopupMenu(View parent) {
        // Gravity.BOTTOM with zero offsets places the menu at the bottom of the window that holds
        // parent; parent only supplies that window.
        popupMenu.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 弹出菜单是否正在显示
     *
     * @return true：正在显示、false：被dismiss
     */
    public boolean isShowing() {
        // Reports false once dismissPopupMenu has released the window.
        return popupMenu != null ? popupMenu.isShowing() : false;
    }

    /**
     * 关闭弹出菜单
     */
    public void dismissPopupMenu() {
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
        }
        // Releasing the window means isShowing returns false from here on.
        popupMenu = null;
    }

    /**
     * <p>button click listener
     */
    public interface PopupMenuClickListener {
        /**
         * Called for the first button; the menu dismisses right after this returns.
         */
        void onButton1Clicked();

        /**
         * Called for the second button; never called in the one-button form, whose second button
         * has no handler.
         */
        void onButton2Clicked();
    }
}
