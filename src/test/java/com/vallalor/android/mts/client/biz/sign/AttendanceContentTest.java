package com.vallalor.android.mts.client.biz.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.sign.ui.Activity_AttendanceContent;

import org.junit.Test;

/** J-SIGN-3: a check-in record's place and the remark added to it. */
public class AttendanceContentTest extends SignTestBase {

    @Test
    public void showsTheRecordAndTakesOneRemark() throws Exception {
        long time = System.currentTimeMillis() - 3600000;
        server.store.add("checkins", JsonParser.parseString("{\"id\":\"" + slot(0, true) + "\",\"mdn\":\"" + MDN + "\",\"time\":" + time
                + ",\"locType\":2,\"location\":{\"lat\":31.2304,\"lon\":121.4737,\"actualLocdesc\":\"上海市黄浦区人民广场附近\"}}").getAsJsonObject());
        Activity a = openAttendance(openModule("MTS_SIGN"));
        assertTrue(texts(list).toString(), texts(list).get(2).endsWith("已打卡 >"));
        cell(0, R.id.tv_sign_start).performClick();
        until("the record", () -> shadowOf(a).peekNextStartedActivity() != null, 30000);
        Activity content = next(a);
        assertTrue(content instanceof Activity_AttendanceContent);
        assertEquals("上海市黄浦区人民广场附近", text(content, R.id.txv_describe));

        clickText(content.getWindow().getDecorView(), "提交");
        assertEquals("请填写备注", toast());
        ((EditText) content.findViewById(R.id.edt_content)).setText("客户临时会议");
        Thread.sleep(1100); // the header button takes one click a second
        clickText(content.getWindow().getDecorView(), "提交");
        until("the commit", content::isFinishing, 30000);
        assertEquals("提交成功", toast());
        assertEquals("客户临时会议", checkin(slot(0, true)).get("remark").getAsString());

        cell(0, R.id.tv_sign_start).performClick();
        until("the record again", () -> shadowOf(a).peekNextStartedActivity() != null, 30000);
        Activity again = next(a);
        assertEquals("客户临时会议", text(again, R.id.edt_content));
        assertFalse(again.findViewById(R.id.edt_content).isFocusable());
        assertFalse(texts(again.getWindow().getDecorView()).contains("提交"));
    }
}
