package com.vallalor.android.mts.client.biz.task.layout;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.vallalor.android.mts.client.AppTest;
import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.common.application.CTSIApplication;
import com.vallalor.android.mts.client.global.G;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** J-CAP-7: a photo of a submitted form is downloaded from the object store when it is viewed. */
public class PhotoDetailsTest extends AppTest {

    @Test
    public void missingPhotoIsDownloadedAndShown() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server.store.put(G.OSS_MTS_BUCKET, "client/task/" + MDN + "/2024-05-06/shelf.jpg", "jpeg".getBytes(StandardCharsets.UTF_8), "image/jpeg");
        String url = G.SERVER + "/oss/" + G.OSS_MTS_BUCKET + "/client/task/" + MDN + "/2024-05-06/shelf.jpg?Expires=1";
        Intent open = new Intent(app, Activity_PhotoDetails.class)
                .putExtra("INTENT_TASKPIC", "[{\"file_url\":\"" + url + "\",\"file_name\":\"shelf.jpg\"}]");
        Activity_PhotoDetails screen = Robolectric.buildActivity(Activity_PhotoDetails.class, open).setup().get();
        View page = ((android.view.ViewGroup) screen.findViewById(R.id.photo_viewpager)).getChildAt(0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_download).getVisibility());

        page.findViewById(R.id.img_download).performClick();
        clickInDialog("下载");
        File cached = ((CTSIApplication) app).getFileCacheManager().getFileByUrlAndFileName(url, "shelf.jpg");
        for (int i = 0; i < 200 && !cached.exists(); i++) settle(30);
        settle(100);
        assertEquals("jpeg", new String(Files.readAllBytes(cached.toPath()), StandardCharsets.UTF_8));
        page = ((android.view.ViewGroup) screen.findViewById(R.id.photo_viewpager)).getChildAt(0);
        assertEquals(View.GONE, page.findViewById(R.id.layout_download).getVisibility());
        assertTrue(dialogTexts().toString(), !dialogTexts().contains("文件下载"));
    }
}
