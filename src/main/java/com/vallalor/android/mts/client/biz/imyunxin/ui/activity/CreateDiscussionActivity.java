/*
 * Asks for a name for a new discussion group and creates it through the NIM TeamService, using the
 * member ids received under the "registers" extra. The confirm tap trims the name, rejects empty
 * or one-character names, and uses the mIndex guard to send at most one create request at a time.
 * The request's callbacks close the progress dialog and re-arm the guard. On success, the screen
 * closes and a chat session for the new team is opened after a short delay.
 */
package com.vallalor.android.mts.client.biz.imyunxin.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.imyunxin.model.yunbean.DemoCache;
import com.vallalor.android.mts.client.biz.imyunxin.ui.utils.ClearWriteEditText;
import com.vallalor.android.mts.client.biz.imyunxin.ui.utils.SessionHelper;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.statistics.CtsiStatistics;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class CreateDiscussionActivity extends SimpleActivity implements View.OnClickListener {
    private String mGroupName;
    private ClearWriteEditText mGroupNameEdit;
    private ArrayList<String> list;
    /**
     * Guard value: 1 lets a create request start, and 0 means one was sent. It is set back to 1
     * only when the request completes, so repeated taps do not send duplicate requests.
     */
    private int mIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_create_discussion);
        setTitle("讨论组名称");
        initView();
    }

    private void initView() {
        Button mButton = (Button) findViewById(R.id.create_ok);
        mButton.setOnClickListener(this);
        mGroupNameEdit = (ClearWriteEditText) findViewById(R.id.create_groupname);
        list = getIntent().getStringArrayListExtra("registers");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create_ok:
                // Trimming first means a name made of spaces counts as empty, and " a " counts as
                // one character and is rejected.
                mGroupName = mGroupNameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(mGroupName)) {
                    showToast("讨论组昵称不能为空");
                } else if (mGroupName.length() < 2) {
                    showToast("讨论组昵称不少于2个字");
                } else {
                    // Taps made while a request is in flight fall through silently, because mIndex
                    // stays 0 until a callback resets it.
                    if (mIndex == 1) {
                        mIndex = 0;
                        CtsiStatistics.clickCreateDiscussion(this);
                        createNormalTeam(mGroupName, list);
                    }
                }
                break;
        }
    }

    /**
     * Creates a Normal-type team from a field map holding only the name, with an empty string as
     * the third argument and the given member accounts. The progress dialog shown first stays up
     * until one of the callbacks dismisses it.
     */
    public void createNormalTeam(String name, ArrayList<String> members) {
        DialogMaker.showProgressDialog(this, "", true);
        HashMap<TeamFieldEnum, Serializable> fields = new HashMap<>();
        fields.put(TeamFieldEnum.Name, name);

        NIMClient.getService(TeamService.class).createTeam(fields, TeamTypeEnum.Normal, "", members).setCallback(new RequestCallback<Team>() {

            @Override
            public void onSuccess(Team team) {
                DialogMaker.dismissProgressDialog();
                mIndex = 1;
                Toast.makeText(DemoCache.getContext(), "创建成功", Toast.LENGTH_SHORT).show();
                // The session start is scheduled by onCreateSuccess before finish; it runs from
                // the main-looper handler 50 ms later, after this activity has begun closing.
                CreateDiscussionActivity.onCreateSuccess(CreateDiscussionActivity.this, team);
                finish();
            }

            @Override
            public void onFailed(int code) {
                DialogMaker.dismissProgressDialog();
                mIndex = 1;
                // Code 801 gets its own literal message; every other code uses the
                // create_team_failed string resource.
                if (code == 801) {
                    Toast.makeText(DemoCache.getContext(), "创建失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(DemoCache.getContext(), R.string.create_team_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onException(Throwable exception) {
                // An exception closes the progress dialog, allows a retry and shows no message.
                DialogMaker.dismissProgressDialog();
                mIndex = 1;
            }
        });
    }

    /**
     * Posts the session start to the main looper 50 ms later instead of calling it directly; a
     * null team opens nothing.
     */
    private static void onCreateSuccess(final Context context, final Team team) {
        if (team != null) {
            new Handler(context.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    SessionHelper.startTeamSession(context, team.getId());
                }
            }, 50);
        }
    }
}
