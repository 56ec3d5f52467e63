package com.vallalor.android.mts.client.biz.imyunxin;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.avchat.ui.activity.Activity_AVChatConfig;
import com.vallalor.android.mts.client.biz.imyunxin.ui.activity.ContactsActivity;
import com.vallalor.android.mts.client.biz.imyunxin.ui.activity.CreateDiscussionActivity;
import com.vallalor.android.mts.client.biz.line.LineBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules live video and discussion groups rest on. */
public class MessagingRulesTest extends LineBase {

    /** Live video needs the enterprise to have it; a running live must be ended before leaving. */
    @Test
    public void liveRules() throws Exception {
        server.store.object("enterprise").addProperty("liveEnabled", false);
        Activity off = open(Activity_AVChatConfig.class, new Intent(app, Activity_AVChatConfig.class));
        assertTrue(texts(off.getWindow().getDecorView()).toString().contains("企业未开通视频直播"));
        assertFalse(off.findViewById(R.id.btn_live).isEnabled());

        server.store.object("enterprise").addProperty("liveEnabled", true);
        Activity live = open(Activity_AVChatConfig.class, new Intent(app, Activity_AVChatConfig.class));
        live.findViewById(R.id.btn_live).performClick();
        until("the live", () -> texts(live.getWindow().getDecorView()).contains("结束直播"), 30000);
        live.onBackPressed();
        assertEquals("请先结束直播", toast());
        assertFalse(live.isFinishing());
    }

    /** Harmless mistakes: confirming without a member; a one-letter group name. No group is made. */
    @Test
    public void discussionMistakes() throws Exception {
        Activity pick = open(ContactsActivity.class, new Intent(app, ContactsActivity.class).putExtra("createGroup", true));
        clickText(pick.getWindow().getDecorView(), "确定");
        assertEquals("还未选择好友", toast());
        assertNull(shadowOf(pick).getNextStartedActivity());

        int teams = NIMClient.getService(TeamService.class).getTeams().size();
        Activity name = open(CreateDiscussionActivity.class, new Intent(app, CreateDiscussionActivity.class));
        ((TextView) name.findViewById(R.id.create_groupname)).setText("A");
        name.findViewById(R.id.create_ok).performClick();
        assertEquals("讨论组昵称不少于2个字", toast());
        assertEquals(teams, NIMClient.getService(TeamService.class).getTeams().size());
    }
}
