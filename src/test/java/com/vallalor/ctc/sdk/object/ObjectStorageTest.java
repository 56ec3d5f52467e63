package com.vallalor.ctc.sdk.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.sdk.android.oss.model.ListObjectResult;
import com.vallalor.android.mts.client.AppTest;
import com.vallalor.android.mts.client.global.G;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** J-LIB-8: a file the app puts comes back by get and list, and is gone after delete. */
@Config(shadows = ShadowXml.class)
public class ObjectStorageTest extends AppTest {

    static final String KEY = "client/task/13800000001/2024-05-06/shelf.txt";
    final List<String> events = new CopyOnWriteArrayList<>();

    private void await(int count) throws InterruptedException {
        for (int i = 0; i < 600 && events.size() < count; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    private void put(String key, File file) throws InterruptedException {
        int n = events.size();
        new CTCPutObjectTask(app, G.OSS_HOST, G.OSS_AKEY, G.OSS_SKEY, G.OSS_MTS_BUCKET, key, file, 7, "", new CTCPutObjectListener() {
            public void onPrev(CTCPutObjectTask t, File f) {
            }

            public void onSuccess(CTCPutObjectTask t, String result, File f, String url) {
                events.add("put " + url);
            }

            public void onFailed(CTCPutObjectTask t, String msg, File f) {
                events.add("failed " + msg);
            }

            public void onTimeout(CTCPutObjectTask t, File f) {
            }

            public void onCancelled(CTCPutObjectTask t, File f) {
            }

            public void onNetworkUnAvaliable(CTCPutObjectTask t, File f) {
            }
        }).execute();
        await(n + 1);
    }

    private ArrayList<ListObjectResult.ObjectInfo> list(String prefix) {
        final List<ArrayList<ListObjectResult.ObjectInfo>> got = new ArrayList<>();
        new GetListObjectThread(app, G.OSS_HOST, G.OSS_AKEY, G.OSS_SKEY, G.OSS_MTS_BUCKET, prefix, new GetListObjectListener() {
            public void onPrev() {
            }

            public void onSuccess(ArrayList<ListObjectResult.ObjectInfo> objects) {
                got.add(objects);
            }

            public void onTimeout() {
            }

            public void onServerException(String error) {
            }

            public void onUnavaiableNetwork() {
            }
        }).start();
        return got.isEmpty() ? null : got.get(0);
    }

    private String get(String key, File target) throws InterruptedException {
        int n = events.size();
        new OSSGetObjectTask(app, G.OSS_HOST, G.OSS_AKEY, G.OSS_SKEY, G.OSS_MTS_BUCKET, key, false, target, new OSSGetObjectListener() {
            public void onPrev(OSSGetObjectTask t, File f) {
            }

            public void onSuccess(OSSGetObjectTask t, boolean exists, File f) {
                events.add("get " + exists);
            }

            public void onFailed(OSSGetObjectTask t, String msg, File f) {
                events.add("get failed " + msg);
            }

            public void onCancelled(OSSGetObjectTask t, File f) {
            }

            public void onTimeout(OSSGetObjectTask t, File f) {
            }

            public void onNetworkUnAvaliable(OSSGetObjectTask t, File f) {
            }
        }).execute();
        await(n + 1);
        return events.get(n);
    }

    @Test
    public void putComesBackByGetAndListAndIsGoneAfterDelete() throws Exception {
        File file = File.createTempFile("shelf", ".txt");
        Files.write(file.toPath(), "three facings".getBytes(StandardCharsets.UTF_8));

        put("/" + KEY, file); // a leading slash is dropped from the key
        assertTrue(events.get(0), events.get(0).startsWith("put " + G.SERVER + "/oss/" + G.OSS_MTS_BUCKET + "/client/task/"));
        assertEquals("three facings", new String(server.store.get(G.OSS_MTS_BUCKET, KEY).data, StandardCharsets.UTF_8));

        ArrayList<ListObjectResult.ObjectInfo> listed = list("client/task/13800000001/");
        assertEquals(1, listed.size());
        assertEquals(KEY, listed.get(0).getObjectKey());
        assertEquals(Long.valueOf(13), listed.get(0).getSize());
        assertTrue(list("client/work/").isEmpty());

        File back = new File(file.getParentFile(), "back-" + file.getName());
        assertEquals("get true", get(KEY, back));
        assertEquals("three facings", new String(Files.readAllBytes(back.toPath()), StandardCharsets.UTF_8));

        new OSSDeleteObjectTask(app, G.OSS_HOST, G.OSS_AKEY, G.OSS_SKEY, G.OSS_MTS_BUCKET, KEY, new OSSDeleteObjectListener() {
            public void onPrev(OSSDeleteObjectTask t) {
            }

            public void onSuccess(OSSDeleteObjectTask t) {
                events.add("deleted");
            }

            public void onFailed(OSSDeleteObjectTask t, String message) {
            }

            public void onCancelled(OSSDeleteObjectTask t) {
            }

            public void onTimeout(OSSDeleteObjectTask t) {
            }

            public void onNetworkUnAvaliable(OSSDeleteObjectTask t) {
            }
        }).execute();
        await(3);
        assertEquals("deleted", events.get(2));
        assertNull(server.store.get(G.OSS_MTS_BUCKET, KEY));
        assertTrue(list("client/").isEmpty());
        assertEquals("get false", get(KEY, back)); // gone: reported as not existing
    }

    @Test
    public void putRefusesAnEmptyKeyAndAMissingFile() throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        put("", file);
        file.delete();
        put(KEY, file);
        assertEquals("failed 存储对象不能为空", events.get(0));
        assertEquals("failed 未找到需要上传的文件", events.get(1));
    }
}
