/*
 * Screen for composing a share: a text box limited to 1000 characters with a length indicator, and
 * a grid of chosen contacts. The edit button opens Activity_SelectNumber. A result with RESULT_OK
 * that carries a "selectNumber" list replaces the grid's contents, and tapping a contact in the
 * grid removes it. The submit button only shows a toast.
 */
package com.vallalor.android.mts.client.biz.share.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.imyunxin.model.bean.ContactPersonInfo;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.views.baseadapter.BaseAdapterHelper;
import com.vallalor.views.baseadapter.QuickAdapter;
import com.vallalor.views.edittext.limit.EditText_Limit;
import com.vallalor.views.edittext.limit.TextLengthIndicator;
import com.netease.nim.uikit.team.ui.TeamInfoGridView;

import java.util.ArrayList;
import java.util.List;

public class Activity_CreateShare extends SimpleActivity {

    private EditText_Limit edt_content;
    private TextLengthIndicator indicator_length;
    private Button btn_edit;
    private TeamInfoGridView gridView;

    private Adapter_ShareNumber adapter_shareNumber;
    /**
     * Starts empty, so the grid shows nothing until a selection comes back.
     */
    private ArrayList<ContactPersonInfo> contactPersonInfos = new ArrayList<>();

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, Activity_CreateShare.class);
        activity.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_share);

        // initView must run first, because initData uses edt_content, indicator_length and
        // gridView, which initView looks up.
        initView();
        initData();
    }

    private void initView() {
        setTitle("创建分享");
        setRightButton("提交", onRightButtonClickListener);
        edt_content = (EditText_Limit) findViewById(R.id.edt_content);
        indicator_length = (TextLengthIndicator) findViewById(R.id.indicator_length);
        btn_edit = (Button) findViewById(R.id.btn_edit);
        gridView = (TeamInfoGridView) findViewById(R.id.gridView);
        btn_edit.setOnClickListener(onClickListener);
    }

    private void initData() {
        // Passes the 1000-character limit and the indicator view to the custom edit text.
        edt_content.init(1000, indicator_length);
        adapter_shareNumber = new Adapter_ShareNumber(this, contactPersonInfos);
        gridView.setAdapter(adapter_shareNumber);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_edit:
                    // Opens the selection screen; its chosen contacts arrive in onActivityResult
                    // under the "selectNumber" key.
                    Activity_SelectNumber.start(Activity_CreateShare.this);
                    break;
            }
        }
    };

    private View.OnClickListener onRightButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showToast("提交");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // -1 is Activity.RESULT_OK. The field is reassigned even when the returned list is empty,
        // but the grid is rebuilt only for a non-empty list, so an empty result leaves the old
        // entries on screen.
        if (resultCode == -1) {
            contactPersonInfos = data.getParcelableArrayListExtra("selectNumber");
            if (contactPersonInfos.size() > 0) {
                adapter_shareNumber = new Adapter_ShareNumber(this, contactPersonInfos);
                gridView.setAdapter(adapter_shareNumber);
            }
        }
    }

    /**
     * An inner class, so it can reach the activity; each cell shows one contact's name.
     */
    class Adapter_ShareNumber extends QuickAdapter<ContactPersonInfo> {

        public Adapter_ShareNumber(Context context, List<ContactPersonInfo> data) {
            super(context, R.layout.adapter_share_number, data);
        }

        @Override
        protected void convert(BaseAdapterHelper helper, final ContactPersonInfo item) {
            helper.setText(R.id.dis_friendname, item.getName());
            helper.setOnClickListener(R.id.dis_frienditem, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the tapped contact from the adapter's own list and redraws the grid.
                    // item is captured per bind, so the entry removed is the one this cell was
                    // last bound to.
                    data.remove(item);
                    notifyDataSetChanged();
                }
            });
        }
    }
}
