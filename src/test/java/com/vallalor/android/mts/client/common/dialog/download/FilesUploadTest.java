package com.vallalor.android.mts.client.common.dialog.download;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Environment;

import com.vallalor.android.mts.client.AppTest;
import com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean.ImageFile;
import com.vallalor.android.mts.client.biz.protocal.entity.template.NewFile;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.ctc.sdk.object.Events;
import com.vallalor.utils.DateUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;

/** J-CAP-8: the upload dialog puts each file into the object store under the resource type's folder. */
public class FilesUploadTest extends AppTest {

    final Events events = new Events();

    private ImageFile item(File file) {
        ImageFile item = new ImageFile();
        NewFile f = new NewFile();
        f.setLocalFilePath(file.getAbsolutePath());
        item.setNewFile(f);
        return item;
    }

    private void upload(CtcFileUploadItem... items) {
        new Dialog_CTCFilesUpload(Robolectric.buildActivity(Activity.class).setup().get(), "提示", "上传图片中...",
                Arrays.asList(items), Dialog_CTCFilesUpload.TYPE_ATTENDANCE, events.listener(Dialog_CTCFilesUpload.OnFileUploadListener.class)).show();
    }

    @Test
    public void uploadsEachFileUnderTheAttendanceFolder() throws Exception {
        C.GetInstance().setPhoneNumber(app, MDN);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(G.INSTANCE_PATH_TEMP).mkdirs();
        File photo = new File(G.INSTANCE_PATH_TEMP, "sign.jpg");
        Files.write(photo.toPath(), "photo".getBytes());
        File kept = File.createTempFile("note", ".txt");
        kept.deleteOnExit();
        ImageFile first = item(photo);

        upload(first, item(kept));

        assertEquals("onAllFinished", events.await(3));
        String folder = "client/attendance/" + MDN + "/" + DateUtil.Date2String(new Date(), "yyyy-MM-dd") + "/";
        assertTrue(events.get(0), events.get(0).startsWith("onSuccess " + folder + "sign.jpg "));
        assertTrue(events.get(1), events.get(1).startsWith("onSuccess " + folder + kept.getName()));
        assertEquals("photo", new String(server.store.get(G.OSS_MTS_BUCKET, folder + "sign.jpg").data));
        assertEquals(folder + "sign.jpg", first.getNewFile().getFile_key());
        assertFalse(photo.exists()); // the temp copy moved into the cache
    }

    @Test
    public void refusesWithoutAStorageCard() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        upload(item(File.createTempFile("note", ".txt")));
        assertEquals("onFailed 存储卡处于挂载状态，上传失败", events.await(1));
        assertTrue(server.store.objects(G.OSS_MTS_BUCKET, "").isEmpty());
    }
}
