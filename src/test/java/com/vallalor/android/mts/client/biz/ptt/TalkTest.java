package com.vallalor.android.mts.client.biz.ptt;

import android.app.Activity;
import android.content.Intent;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.line.LineBase;
import com.vallalor.android.mts.client.util.ptt.QChatIntent;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push-to-talk. Its screens have no caller; Activity_PTT hosts its two tabs as embedded
 * activities (ActivityGroup), which Robolectric does not run, so the tabs are opened by the intents
 * Activity_PTT gives them. The call itself is handed to the talk app by an intent.
 */
public class TalkTest extends LineBase {

    /** J-COMM-4: pick colleagues, talk to them as a temporary group, find the call in the history. */
    @Test
    public void talkToAGroup() throws Exception {
        Activity list = contacts();
        tap(list, "Li Na");
        tap(list, "Wang Fang");
        list.findViewById(R.id.layout_bottom_tool).performClick();
        Intent call = shadowOf(list).getNextStartedActivity();
        assertEquals(QChatIntent.ACTION_CALL_ADHOC, call.getAction());
        assertEquals("13800000002@ptt.189.cn,13800000003@ptt.189.cn", call.getData().getSchemeSpecificPart());

        Activity history = open(Activity_PTT_History.class, new Intent(app, Activity_PTT_History.class).putExtra("INTENT_ACTIVITY_TITLE", "呼出记录"));
        assertTrue(texts(history.getWindow().getDecorView()).containsAll(Arrays.asList("临时群组", "2人")));
        tap(history, "临时群组");
        Activity group = go(history, Activity_PTT_Group.class);
        assertTrue(texts(group.getWindow().getDecorView()).containsAll(Arrays.asList("Li Na", "13800000002", "Wang Fang", "13800000003")));
    }

    /** Nobody picked (a harmless mistake), or only oneself: no call is placed. */
    @Test
    public void noCallWithoutSomeoneElse() throws Exception {
        Activity list = contacts();
        list.findViewById(R.id.layout_bottom_tool).performClick();
        assertEquals("没有选中对讲联系人", toast());
        tap(list, "Zhang Wei");
        list.findViewById(R.id.layout_bottom_tool).performClick();
        assertEquals("无法与自己对讲", toast());
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    /** The talk contacts tab, after the colleagues were downloaded. */
    Activity contacts() throws Exception {
        Activity list = open(Activity_PTTContactList.class, new Intent(app, Activity_PTTContactList.class).putExtra("INTENT_ACTIVITY_TITLE", "对讲联系人"));
        pass(1500);
        assertTrue(texts(list.getWindow().getDecorView()).containsAll(Arrays.asList("Li Na", "Wang Fang", "Zhang Wei")));
        return list;
    }
}
