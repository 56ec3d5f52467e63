/*
 * Shows the signed-in user's profile. The portrait is loaded with Glide from a URI stored in
 * Preferences, and the name comes from Preferences and the phone number from the C singleton.
 */
package com.vallalor.android.mts.client.biz.imyunxin.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.imyunxin.model.yunbean.Preferences;
import com.vallalor.android.mts.client.global.C;

public class SettingFragment extends Fragment {

    private ImageView img_my_portrait;
    private TextView tv_my_username;
    private TextView tv_my_phone;
    private View view;

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates a fresh view without a parent each time onCreateView runs, then fills it.
        view = getActivity().getLayoutInflater().inflate(R.layout.fragment_im_setting, null);
        initView();
        return view;
    }

    private void initView() {
        img_my_portrait = (ImageView) view.findViewById(R.id.img_my_portrait);
        tv_my_username = (TextView) view.findViewById(R.id.tv_my_username);
        tv_my_phone = (TextView) view.findViewById(R.id.tv_my_phone);

        // Glide runs only when a portrait URI string is stored; otherwise the image view keeps
        // whatever the layout sets.
        if (Preferences.getUserUri() != null) {
            Uri portraitUri = Uri.parse(Preferences.getUserUri());
            Glide.with(getActivity()).load(portraitUri).into(img_my_portrait);
        }
        tv_my_username.setText(Preferences.getUserName());
        tv_my_username.setText(Preferences.getUserName());
        // The phone number comes from C rather than Preferences and is read with this fragment's
        // context.
        tv_my_phone.setText(C.GetInstance().getPhoneNumber(getContext()));
    }
}
