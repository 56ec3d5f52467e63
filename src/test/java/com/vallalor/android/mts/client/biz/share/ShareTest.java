package com.vallalor.android.mts.client.biz.share;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.line.LineBase;
import com.vallalor.android.mts.client.biz.share.activity.Activity_CreateShare;
import com.vallalor.android.mts.client.biz.share.activity.Activity_SelectNumber;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shares: the screens have no caller and are opened by their intents; they send nothing anywhere. */
public class ShareTest extends LineBase {

    /** J-COMM-5: write a share, pick two recipients, drop one, submit. */
    @Test
    public void writeAShareAndPickRecipients() throws Exception {
        Activity share = open(Activity_CreateShare.class, new Intent(app, Activity_CreateShare.class));
        ((TextView) share.findViewById(R.id.edt_content)).setText("New juice promotion this week");
        share.findViewById(R.id.btn_edit).performClick();
        Activity pick = go(share, Activity_SelectNumber.class);
        tap(pick, "1110");
        tap(pick, "1112");
        clickText(pick.getWindow().getDecorView(), "完成");
        shadowOf(share).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        settle(100);
        List<String> shown = texts(share.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("1110") && shown.contains("1112") && !shown.contains("1111"));
        clickText(share.findViewById(R.id.gridView), "1110");
        settle(100);
        assertFalse(texts(share.getWindow().getDecorView()).contains("1110"));
        clickText(share.getWindow().getDecorView(), "提交");
        assertEquals("提交", toast());
    }
}
