package com.vallalor.android.mts.client.common.push;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;

import com.vallalor.android.mts.client.AppTest;
import com.vallalor.android.mts.client.R;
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

/**
 * J-BG-11, J-LM-14: the signed-in main page joins the push channel; a push command configures the
 * cached work photos: for a number it lists, "Mine" offers the upload and the photos of its days go up.
 */
public class PushTest extends AppTest {

    @Test
    public void aPushNamingTheNumberUploadsThePhotosOfItsDays() throws Exception {
        Activity main = signIn();
        TPushPusher pusher = ReflectionHelpers.getField(app, "pusher");
        assertTrue(pusher.isStarted());
        assertEquals(MDN, pusher.getAlias());
        assertTrue(pusher.getTags().contains("1")); // the enterprise

        new File(G.INSTANCE_PATH_TEMP).mkdirs();
        File may5 = photo("20240505_101010_" + MDN + ".jpg"), may6 = photo("20240506_101010_" + MDN + ".jpg");
        assertTrue(pusher.deliver(new PushMessage("{\"cacheType\":1,\"mdns\":[\"13800000002\"],\"takePicTime\":[\"2024-05-05\"]}")));
        assertTrue(pusher.deliver(new PushMessage("{\"cacheType\":1,\"mdns\":[\"" + MDN + "\"],\"takePicTime\":[\"2024-05-06\"]}")));

        String folder = "client/workcache/" + MDN + "/" + DateUtil.Date2String(new Date(), "yyyy-MM-dd") + "/";
        until("the named day's photo", () -> server.store.get(G.OSS_MTS_BUCKET, folder + may6.getName()) != null, 30000);
        assertEquals(1, server.store.objects(G.OSS_MTS_BUCKET, "client/workcache/").size());

        destroy(main); // the next time the user signs in, "Mine" offers the upload
        main = signIn();
        clickText(main.getWindow().getDecorView(), "我的");
        Activity mine = main;
        until("the upload entry", () -> mine.findViewById(R.id.layout_upload).getVisibility() == View.VISIBLE, 30000);
        may5.delete();
        may6.delete();
    }

    private static File photo(String name) throws Exception {
        File photo = new File(G.INSTANCE_PATH_TEMP, name);
        Files.write(photo.toPath(), "jpeg".getBytes(StandardCharsets.UTF_8));
        return photo;
    }
}
