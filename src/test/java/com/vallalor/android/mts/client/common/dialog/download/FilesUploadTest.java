package com.vallalor.android.mts.client.common.dialog.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.os.Environment;

import com.vallalor.android.mts.client.AppTest;
import com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean.ImageFile;
import com.vallalor.android.mts.client.biz.protocal.entity.template.NewFile;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.utils.DateUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** J-CAP-8: the upload dialog puts each file into the object store under the resource type's folder. */
public class FilesUploadTest extends AppTest {

    final List<String> events = new CopyOnWriteArrayList<>();

    private ImageFile item(File file) {
        ImageFile item = new ImageFile();
        NewFile f = new NewFile();
        f.setLocalFilePath(file.getAbsolutePath());
        item.setNewFile(f);
        return item;
    }

    private void upload(Activity activity, List<CtcFileUploadItem> items) throws Exception {
        new Dialog_CTCFilesUpload(activity, "提示", "上传图片中...", items, Dialog_CTCFilesUpload.TYPE_ATTENDANCE,
                new Dialog_CTCFilesUpload.OnFileUploadListener() {
                    public void onSuccess(CtcFileUploadItem item, File file, String key, String url) {
                        events.add(key);
                    }

                    public void onFailed(CtcFileUploadItem item, String msg) {
                        events.add("failed " + msg);
                    }

                    public void onAllFinished() {
                        events.add("all");
                    }

                    public void OnCancel() {
                    }
                }).show();
        for (int i = 0; i < 300 && !events.contains("all") && events.stream().noneMatch(e -> e.startsWith("failed")); i++) {
            settle(30);
        }
    }

    @Test
    public void uploadsEachFileUnderTheAttendanceFolder() throws Exception {
        C.GetInstance().setPhoneNumber(app, MDN);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(G.INSTANCE_PATH_TEMP).mkdirs();
        File photo = new File(G.INSTANCE_PATH_TEMP, "sign.jpg");
        Files.write(photo.toPath(), "photo".getBytes(StandardCharsets.UTF_8));
        File kept = File.createTempFile("note", ".txt");
        Files.write(kept.toPath(), "note".getBytes(StandardCharsets.UTF_8));
        ImageFile first = item(photo);

        upload(Robolectric.buildActivity(Activity.class).setup().get(), Arrays.<CtcFileUploadItem>asList(first, item(kept)));

        String folder = "client/attendance/" + MDN + "/" + DateUtil.Date2String(new Date(), "yyyy-MM-dd") + "/";
        assertEquals(Arrays.asList(folder + "sign.jpg", folder + kept.getName(), "all"), events);
        assertEquals("photo", new String(server.store.get(G.OSS_MTS_BUCKET, folder + "sign.jpg").data, StandardCharsets.UTF_8));
        assertNotNull(server.store.get(G.OSS_MTS_BUCKET, folder + kept.getName()));
        assertEquals(folder + "sign.jpg", first.getNewFile().getFile_key());
        assertFalse(photo.exists()); // the temp copy moved into the cache
    }

    @Test
    public void refusesWithoutAStorageCard() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        File kept = File.createTempFile("note", ".txt");
        upload(Robolectric.buildActivity(Activity.class).setup().get(), Arrays.<CtcFileUploadItem>asList(item(kept)));
        assertEquals(Arrays.asList("failed 存储卡处于挂载状态，上传失败"), events);
        assertEquals(0, server.store.objects(G.OSS_MTS_BUCKET, "").size());
    }
}
