package com.vallalor.protocol;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.vallalor.android.mts.client.AppTest;
import com.vallalor.android.mts.client.global.G;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/** J-LIB-13: the HTTP layer's status codes for a reply, an error reply, a timeout and no network. */
public class HttpStatusTest extends AppTest {

    private HttpStringResponseStatus get(String path, int readTimeout) throws Exception {
        final HttpStringResponseStatus[] got = new HttpStringResponseStatus[1];
        new HttpGetThread(app, G.SERVER + path, 2000, readTimeout) {
            @Override
            protected void HandleHttpResponseStatus(HttpStringResponseStatus status) {
                got[0] = status;
            }
        }.start();
        for (int i = 0; i < 200 && got[0] == null; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); // the thread waits 300 ms before it sends
            Thread.sleep(20);
        }
        return got[0];
    }

    @Test
    public void replyErrorTimeoutAndNoNetwork() throws Exception {
        server.store.put("logs", "a.txt", "hello".getBytes(StandardCharsets.UTF_8), "text/plain");
        server.router.add("GET", "/slow", c -> {
            Thread.sleep(1500);
            c.ok(null);
        });

        HttpStringResponseStatus ok = get("/oss/logs/a.txt", 2000);
        assertEquals(0, ok.getCode());
        assertEquals("hello", ok.getResult());

        HttpStringResponseStatus missing = get("/oss/logs/none.txt", 2000);
        assertEquals(2, missing.getCode());
        assertEquals(404, missing.getResponseCode());

        assertEquals(3, get("/slow", 300).getCode());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        HttpStringResponseStatus offline = get("/oss/logs/a.txt", 2000);
        assertEquals(5, offline.getCode());
        assertNull(offline.getResult());
    }
}
