package com.vallalor.android.mts.client.biz.imyunxin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.imyunxin.model.bean.ContactPersonInfo;
import com.vallalor.android.mts.client.biz.imyunxin.model.bean.ContactPersonInfoResponse;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;

/**
 * 联系人详情: portrait, name and number of a messaging contact, with a call button.
 */
public class UserDetailActivity extends SimpleActivity {

    private static final String INTENT_ACCOUNT = "account";

    public static void start(Context context, String account) {
        Intent intent = new Intent(context, UserDetailActivity.class);
        intent.putExtra(INTENT_ACCOUNT, account);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_user_detail);
        setTitle("详细资料");
        String account = getIntent().getStringExtra(INTENT_ACCOUNT);
        final ContactPersonInfo info = account == null ? null
                : ContactPersonInfoResponse.getInstance().findContactPersonById(account);
        if (info == null) {
            showToast("未找到该联系人");
            finish();
            return;
        }
        ImageView img_portrait = (ImageView) findViewById(R.id.img_portrait);
        TextView txv_name = (TextView) findViewById(R.id.txv_name);
        TextView txv_number = (TextView) findViewById(R.id.txv_number);
        View btn_call = findViewById(R.id.btn_call);
        if (!TextUtils.isEmpty(info.getPortraitUri())) {
            Glide.with(this).load(info.getPortraitUri()).into(img_portrait);
        }
        txv_name.setText(info.getName());
        txv_number.setText(info.getNumber());
        if (TextUtils.isEmpty(info.getNumber())) {
            btn_call.setVisibility(View.GONE);
        }
        btn_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startToTelephoneCall(info.getNumber());
            }
        });
    }
}
