package com.vallalor.ctc.sdk.object;

import static org.junit.Assert.*;

import com.alibaba.sdk.android.oss.model.ListObjectResult;
import com.vallalor.android.mts.client.AppTest;
import com.vallalor.android.mts.client.global.G;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** J-LIB-8: a file the app puts comes back by get and list, and is gone after delete. */
@Config(shadows = ShadowXml.class)
public class ObjectStorageTest extends AppTest {

    static final String KEY = "client/task/13800000001/2024-05-06/shelf.txt";
    final Events events = new Events();

    private String put(String key, File file) throws InterruptedException {
        int n = events.size();
        new CTCPutObjectTask(app, G.OSS_HOST, G.OSS_AKEY, G.OSS_SKEY, G.OSS_MTS_BUCKET, key, file, 7, "",
                events.listener(CTCPutObjectListener.class)).execute();
        return events.await(n + 1);
    }

    @SuppressWarnings("unchecked")
    private List<ListObjectResult.ObjectInfo> list(String prefix) {
        Events listed = new Events();
        new GetListObjectThread(app, G.OSS_HOST, G.OSS_AKEY, G.OSS_SKEY, G.OSS_MTS_BUCKET, prefix,
                listed.listener(GetListObjectListener.class)).start(); // runs on the caller's thread
        assertEquals("onSuccess", listed.get(0));
        return (List<ListObjectResult.ObjectInfo>) listed.lastArgs[0];
    }

    private String get(File target) throws InterruptedException {
        int n = events.size();
        new OSSGetObjectTask(app, G.OSS_HOST, G.OSS_AKEY, G.OSS_SKEY, G.OSS_MTS_BUCKET, KEY, false, target,
                events.listener(OSSGetObjectListener.class)).execute();
        return events.await(n + 1);
    }

    @Test
    public void putComesBackByGetAndListAndIsGoneAfterDelete() throws Exception {
        File file = File.createTempFile("shelf", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), "three facings".getBytes(StandardCharsets.UTF_8));

        String put = put("/" + KEY, file); // a leading slash is dropped from the key
        assertTrue(put, put.startsWith("onSuccess " + G.SERVER + "/oss/" + G.OSS_MTS_BUCKET + "/client/task/"));
        assertEquals("three facings", new String(server.store.get(G.OSS_MTS_BUCKET, KEY).data, StandardCharsets.UTF_8));

        List<ListObjectResult.ObjectInfo> listed = list("client/task/13800000001/");
        assertEquals(1, listed.size());
        assertEquals(KEY, listed.get(0).getObjectKey());
        assertEquals(Long.valueOf(13), listed.get(0).getSize());
        assertTrue(list("client/work/").isEmpty());

        File back = new File(file.getParentFile(), "back-" + file.getName());
        back.deleteOnExit();
        assertEquals("onSuccess true", get(back));
        assertEquals("three facings", new String(Files.readAllBytes(back.toPath()), StandardCharsets.UTF_8));

        new OSSDeleteObjectTask(app, G.OSS_HOST, G.OSS_AKEY, G.OSS_SKEY, G.OSS_MTS_BUCKET, KEY,
                events.listener(OSSDeleteObjectListener.class)).execute();
        assertEquals("onSuccess", events.await(3));
        assertNull(server.store.get(G.OSS_MTS_BUCKET, KEY));
        assertTrue(list("client/").isEmpty());
        assertEquals("onSuccess false", get(back)); // gone: reported as not existing
    }

    @Test
    public void putRefusesAnEmptyKeyAndAMissingFile() throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        assertEquals("onFailed 存储对象不能为空", put("", file));
        file.delete();
        assertEquals("onFailed 未找到需要上传的文件", put(KEY, file));
    }
}
