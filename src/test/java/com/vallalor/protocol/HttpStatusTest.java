package com.vallalor.protocol;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.vallalor.android.mts.client.AppTest;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.protocol.rx.RXHttp;
import com.vallalor.protocol.rx.RXHttpException;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** J-LIB-13: the HTTP layer's status codes for a reply, an error reply, a timeout and no network; request signing. */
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

    /** Through the Rx layer an error reply is reported as a status error, not as a timeout. */
    @Test
    public void rxErrorReplyIsAStatusError() {
        try {
            RXHttp.SimpleGET(app, 2000, G.SERVER + "/oss/logs/none.txt", null, null).toBlocking().first();
            fail("no error");
        } catch (RXHttpException e) {
            assertEquals(RXHttpException.CODE_ERROR_RESPONSECODE, e.getCode());
        }
    }

    private static String md5(String text) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
    }

    /** A request to the app's back end is signed over its path and query as the server recomputes it. */
    @Test
    public void signsPathAndQuery() throws Exception {
        List<String[]> seen = new CopyOnWriteArrayList<>();
        server.router.add("GET", "/mts-ci/v1/signed/.*", c -> {
            String expected = md5(md5(c.path() + "?" + c.exchange.getRequestURI().getRawQuery()).substring(0, 16));
            seen.add(new String[]{c.header("su"), expected});
            c.ok(null);
        });
        assertEquals(0, get("/mts-ci/v1/signed/" + MDN + "?day=1", 2000).getCode());
        assertEquals(0, get("/mts-ci/v1/signed/" + MDN + "?day=2", 2000).getCode());
        assertEquals(seen.get(0)[1], seen.get(0)[0]);
        assertEquals(seen.get(1)[1], seen.get(1)[0]);
        assertNotEquals(seen.get(0)[0], seen.get(1)[0]);
    }
}
