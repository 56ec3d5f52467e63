package com.vallalor.android.mts.client.biz.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.Interface.imp.WorkResultImp;
import com.vallalor.android.mts.client.global.P;

import org.junit.Test;

/** What the work report screen refuses, and what it keeps when the server cannot be reached. */
public class WorkRulesTest extends FieldTest {

    /** A report without a name is neither kept nor sent; one that fails to send stays in the draft box. */
    @Test
    public void nameRequiredAndDraftKeptWhenSendFails() throws Exception {
        Activity main = signIn();
        clickRow((GridView) main.findViewById(R.id.gridview), "文字汇报");
        Activity detail = child(main);
        typeAt(detail, "名称", "");
        click(detail, "暂存");
        assertTrue(dialogTexts().contains("名称不可为空"));
        clickInDialog("确定");
        assertTrue(new WorkResultImp(app).getUnFinishWorkResults().isEmpty());
        typeAt(detail, "名称", "Evening round");
        typeAt(detail, "完成情况", "All shops visited");
        Thread.sleep(1000); // the button takes one click a second
        click(detail, "暂存");
        P.getInstance(app).setTestIP(app, "http://127.0.0.1:1"); // the server is out of reach
        click(detail, "提交");
        clickInDialog("确定");
        later(1500);
        assertEquals("[" + app.getString(R.string.tips_timeout_network) + "]", toast().toString());
        assertFalse(detail.isFinishing());
        assertEquals("All shops visited", new WorkResultImp(app).getAllUnFinishWorkResultsDetail().get(0).getContent());
        assertEquals(2, server.store.list("works").size());
    }
}
