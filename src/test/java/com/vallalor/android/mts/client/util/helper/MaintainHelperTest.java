package com.vallalor.android.mts.client.util.helper;

import static org.junit.Assert.*;

import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vallalor.android.mts.client.AppTest;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.MTSUtils;
import com.vallalor.protocol.test.TracerouteTask;
import com.vallalor.protocol.test.TracerouteTaskResult;
import com.vallalor.stub.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipInputStream;

/** J-BG-13: the maintenance screen zips and uploads the logs, and tests the network (on loopback). */
public class MaintainHelperTest extends AppTest {

    private Activity_MaintainHelper open() {
        C.GetInstance().setPhoneNumber(app, MDN);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return Robolectric.buildActivity(Activity_MaintainHelper.class).setup().get();
    }

    private static void submit(Activity_MaintainHelper a) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, "提交", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
    }

    private static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    @Test
    public void uploadsTheZippedLogsAndTracesTheServer() throws Exception {
        MTSUtils.write("maintenance check");
        Activity_MaintainHelper a = open();

        submit(a);
        clickInDialog("确定");
        Map<String, Store.StoredObject> logs = server.store.objects(G.OSS_MTS_BUCKET, "client/logs/" + MDN + "/mts/");
        for (int i = 0; i < 200 && logs.isEmpty(); i++) {
            run(50);
            logs = server.store.objects(G.OSS_MTS_BUCKET, "client/logs/" + MDN + "/mts/");
        }
        assertEquals(1, logs.size());
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(logs.values().iterator().next().data));
        assertTrue(zip.getNextEntry() != null);

        a.findViewById(R.id.img_network).performClick();
        clickInDialog("确定"); // download the network tool from the server
        TextView console = (TextView) a.findViewById(R.id.txv_console);
        for (int i = 0; i < 200 && !console.getText().toString().contains(" 1  127.0.0.1 "); i++) run(50);
        assertTrue(console.getText().toString(), console.getText().toString().contains("traceroute to 127.0.0.1"));
        assertTrue(console.getText().toString(), console.getText().toString().contains(" 1  127.0.0.1 "));
        // The same tool towards an address that nobody answers reports no hop.
        String tool = new File(G.INSTANCE_CACHE_PATH, "traceroute").getPath();
        TracerouteTaskResult none = new TracerouteTask(a, tool, "255.255.255.255", 15, null).execute().get(30, TimeUnit.SECONDS);
        assertEquals("traceroute to 255.255.255.255 (255.255.255.255), 15 hops max\n", none.getMessage());
    }

    @Test
    public void refusesAnEmptyPhoneNumber() throws Exception {
        Activity_MaintainHelper a = open();
        ((EditText) a.findViewById(R.id.edt_text)).setText(" ");
        submit(a);
        settle(50);
        assertTrue(dialogTexts().contains("手机号码不可为空"));
        assertFalse(dialogTexts().contains("确定要提交日志吗？"));
    }
}
