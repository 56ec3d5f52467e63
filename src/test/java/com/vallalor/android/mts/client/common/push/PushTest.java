package com.vallalor.android.mts.client.common.push;

import static org.junit.Assert.*;

import com.vallalor.android.mts.client.AppTest;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.push.message.PushMessage;
import com.vallalor.pushers.tpush.TPushPusher;
import com.vallalor.utils.DateUtil;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

/** J-BG-11: the signed-in main page joins the push channel; a push makes the app upload its cached work photos. */
public class PushTest extends AppTest {

    @Test
    public void pushMessageUploadsTheCachedWorkPhotos() throws Exception {
        signIn();
        TPushPusher pusher = ReflectionHelpers.getField(app, "pusher");
        assertTrue(pusher.isStarted());
        assertEquals(MDN, pusher.getAlias());
        assertTrue(pusher.getTags().contains("1")); // the enterprise

        new File(G.INSTANCE_PATH_TEMP).mkdirs();
        File photo = new File(G.INSTANCE_PATH_TEMP, "20240506_101010_" + MDN + ".jpg");
        Files.write(photo.toPath(), "jpeg".getBytes(StandardCharsets.UTF_8));
        assertTrue(pusher.deliver(new PushMessage()));

        String key = "client/workcache/" + MDN + "/" + DateUtil.Date2String(new Date(), "yyyy-MM-dd") + "/" + photo.getName();
        for (int i = 0; i < 200 && server.store.get(G.OSS_MTS_BUCKET, key) == null; i++) settle(30);
        assertNotNull(server.store.get(G.OSS_MTS_BUCKET, key));
        photo.delete();
    }
}
