package com.vallalor.android.mts.client.biz.imyunxin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.avchat.ui.activity.Activity_AVChatConfig;
import com.vallalor.android.mts.client.biz.avchat.ui.activity.Activity_LiveNotice;
import com.vallalor.android.mts.client.biz.imyunxin.model.bean.ContactPersonInfoResponse;
import com.vallalor.android.mts.client.biz.imyunxin.ui.activity.ContactsActivity;
import com.vallalor.android.mts.client.biz.imyunxin.ui.activity.CreateDiscussionActivity;
import com.vallalor.android.mts.client.biz.imyunxin.ui.activity.SearchContactActivity;
import com.vallalor.android.mts.client.biz.imyunxin.ui.activity.UserDetailActivity;
import com.vallalor.android.mts.client.biz.line.LineBase;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messaging and live video. */
public class MessagingTest extends LineBase {

    /** J-COMM-1: the messaging contacts, the departments, a contact's detail, a search, the own profile. */
    @Test
    public void contactsSearchAndProfile() throws Exception {
        Activity im = module("MTS_IM", "Zhang Wei", MDN);
        List<String> shown = texts(im.getWindow().getDecorView());
        // sorted by pinyin; the own profile tab shows the signed-in user
        assertTrue(shown.toString(), shown.indexOf("Li Na") < shown.indexOf("Wang Fang") && shown.indexOf("Wang Fang") < shown.indexOf("Zhang Wei"));
        assertTrue(shown.containsAll(Arrays.asList("Zhang Wei", MDN)));
        ((ViewPager) im.findViewById(R.id.viewpager)).setCurrentItem(1);
        until("the departments", () -> texts(im.getWindow().getDecorView()).containsAll(Arrays.asList("Head office", "Sales East", "Field Service")), 30000);

        tap(im, "Li Na");
        Activity detail = go(im, UserDetailActivity.class);
        assertTrue(texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("Li Na", "13800000002")));

        im.findViewById(R.id.searchLayout).performClick();
        Activity search = go(im, SearchContactActivity.class);
        ((TextView) search.findViewById(R.id.searchEt)).setText("wang");
        until("the match alone", () -> texts(search.getWindow().getDecorView()).contains("Wang Fang") && !texts(search.getWindow().getDecorView()).contains("Li Na"), 20000);
    }

    /** J-COMM-1: the contacts cannot be loaded (no server): touching the letter bar leaves the empty list as it is. */
    @Test
    public void letterBarBeforeTheContactsHaveLoaded() throws Exception {
        ContactPersonInfoResponse.getInstance().setContactPersonInfos(null); // none loaded yet in this run
        Activity main = signIn();
        server.stop();
        clickModule(main, "MTS_IM");
        Activity im = next(main);
        until("the contacts tab", () -> im.findViewById(R.id.dis_sidrbar) != null, 20000);
        settle(500);
        View bar = im.findViewById(R.id.dis_sidrbar);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(im.isFinishing());
    }

    /** J-COMM-1: leaving the messaging screen before the colleague list's reply (no network) arrives closes it quietly. */
    @Test
    public void leavingBeforeTheColleagueListReplies() throws Exception {
        Activity main = signIn();
        clickModule(main, "MTS_IM");
        Activity im = next(main);
        until("the contacts tab", () -> im.findViewById(R.id.dis_sidrbar) != null, 20000);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        destroy(im);
        until("the no-network toast", () -> app.getString(R.string.tips_unavaliable_network).equals(toast()), 20000);
    }

    /** J-COMM-2: pick members, register them, name the discussion group; the group is there afterwards. */
    @Test
    public void createDiscussionGroup() throws Exception {
        module("MTS_IM");
        Activity pick = open(ContactsActivity.class, new Intent(app, ContactsActivity.class).putExtra("createGroup", true));
        check(pick, "Li Na");
        check(pick, "Wang Fang");
        clickText(pick.getWindow().getDecorView(), "确定");
        until("the group naming", () -> shadowOf(pick).peekNextStartedActivity() != null, 30000);
        assertEquals(2, server.store.list("imAccounts").size());
        Activity name = go(pick, CreateDiscussionActivity.class);
        ((TextView) name.findViewById(R.id.create_groupname)).setText("Field team");
        name.findViewById(R.id.create_ok).performClick();
        List<Team> teams = NIMClient.getService(TeamService.class).getTeams();
        Team team = teams.get(teams.size() - 1);
        assertEquals("Field team", team.getName());
        assertEquals(Arrays.asList("u2", "u3"), team.getMembers());
        assertTrue(name.isFinishing());
    }

    /** J-COMM-3: live video is enabled, a channel goes live and ends; an invitation opens it. */
    @Test
    public void goLiveAndAnswerAnInvitation() throws Exception {
        Activity live = module("MTS_LIVE");
        assertTrue(texts(live.getWindow().getDecorView()).contains("直播未开始"));
        live.findViewById(R.id.btn_live).performClick();
        until("the live", () -> texts(live.getWindow().getDecorView()).containsAll(Arrays.asList("直播中", "结束直播")), 30000);
        assertEquals("live", server.store.find("liveChannels", "mdn", MDN).get("status").getAsString());
        live.findViewById(R.id.btn_live).performClick();
        until("the end of the live", () -> texts(live.getWindow().getDecorView()).contains("直播已结束"), 30000);
        assertEquals("ended", server.store.find("liveChannels", "mdn", MDN).get("status").getAsString());

        Activity notice = open(Activity_LiveNotice.class, new Intent(app, Activity_LiveNotice.class).putExtra("manager", "Li Na"));
        assertTrue(dialogTexts().contains("Li Na向你发起视频直播请求!"));
        clickInDialog("开始直播");
        go(notice, Activity_AVChatConfig.class);
        assertTrue(notice.isFinishing());
    }

    /** Ticks the check box of the contact's row. */
    protected static void check(Activity a, String name) {
        View row = row(a, name);
        ((CheckBox) row.findViewById(R.id.dis_select)).performClick();
    }
}
