/*
 * Shows the new-version prompt with the app name and version, the package size and the release
 * notes, plus a postpone button and an upgrade button wired to the caller's listeners. A
 * don't-remind toggle, made visible through showTip, shares the noremind flag and the preference
 * editor with its inner listener. That listener writes the flag and the chosen version tag to the
 * default shared preferences. setCancelable(false) keeps the back key from closing the dialog.
 */
package com.vallalor.android.mts.client.biz.moresetting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.application.CTSIApplication;
import com.vallalor.android.mts.client.common.dialog.Dialog_Base;
import com.vallalor.android.mts.client.skin.SkinManager;
import com.vallalor.android.mts.client.util.FileUtils;

public class Dialog_VersionUpdate extends Dialog_Base {

    View view;
    Button btn_nocheck;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    Noremind noremindlistener;
    /**
     * Boxed copy of preference_no_remind, read in the constructor and flipped on each toggle
     * click; it decides which icon the toggle shows.
     */
    Boolean noremind;

    public Dialog_VersionUpdate(Context act, String version, long file_size,
                                String update_text, final String version_tag,
                                DialogInterface.OnClickListener onClickListener,
                                DialogInterface.OnClickListener onClickListener2) {
        super(act, "检测到新版本");
        view = LayoutInflater.from(act).inflate(R.layout.layout_version_update,
                null);
        btn_nocheck = (Button) view.findViewById(R.id.btn_no_remind);
        noremindlistener = new Noremind(version_tag);
        btn_nocheck.setOnClickListener(noremindlistener);

        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);

        // The skin manager can be null, which leaves the built-in name. Either way the title is
        // name + "V" + version, so version "3.6" ends in "V3.6".
        SkinManager skinManager = CTSIApplication.get(act).getSkinManager();
        String appName = "外勤助手";
        if (skinManager != null) {
            appName = skinManager.getAppName("外勤助手");
        }
        tv_name.setText(appName + "V" + version);

        TextView tv_size = (TextView) view.findViewById(R.id.tv_size);
        tv_size.setText("文件大小:" + FileUtils.getStrSizeOfFileDe(file_size));

        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_content.setText(update_text);

        this.setButton("以后再说", onClickListener);
        this.setButton2("立即升级", onClickListener2);
        setCancelable(false);

        preferences = PreferenceManager.getDefaultSharedPreferences(act);
        editor = preferences.edit();
        // Only the checked icon is set here; when the flag is false the toggle keeps whatever icon
        // its layout gives it.
        noremind = preferences.getBoolean("preference_no_remind", false);
        if (noremind) {
            btn_nocheck.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.img_template_item_option_selected, 0, 0, 0);
        }
    }

    @Override
    public int getWhich() {
        return 0;
    }

    @Override
    public int getAllBackground() {
        return R.drawable.bg_dialog_tip;
    }

    @Override
    public int getUpperBackground() {
        return 0;
    }

    @Override
    public int getBodyBackground() {
        return 0;
    }

    @Override
    public int getBottomBackground() {
        return 0;
    }

    @Override
    public View getMidView() {
        return view;
    }

    /**
     * Makes the toggle visible; without this call its visibility is whatever the layout declares.
     */
    public void showTip() {
        btn_nocheck.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps the version tag given to the constructor so that a click can record which version was
     * skipped.
     */
    class Noremind implements View.OnClickListener {
        String version;

        Noremind(String version_tag) {
            version = version_tag;
        }

        @Override
        public void onClick(View v) {
            // Unchecking clears preference_version to an empty string; checking stores this
            // dialog's version tag instead.
            if (noremind) {
                btn_nocheck.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.single_choice_unselected, 0, 0, 0);
                noremind = false;
                editor.putString("preference_version", "");
                editor.commit();
            } else {
                btn_nocheck
                        .setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.img_template_item_option_selected,
                                0, 0, 0);
                noremind = true;
                editor.putString("preference_version", version);
                editor.commit();
            }
            // After either branch the flag itself is saved, so preference_no_remind matches
            // noremind once the click ends.
            editor.putBoolean("preference_no_remind", noremind);
            editor.commit();
        }
    }

}
