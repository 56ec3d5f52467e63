package com.vallalor.android.mts.client.common.activity.fileexplorer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;

import com.vallalor.android.mts.client.AppTest;
import com.vallalor.android.mts.client.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** J-CAP-6: pick a document from the phone as an attachment. */
public class FilePickerTest extends AppTest {

    /** The phone's media index (MediaStore): the files on its storage card. */
    public static class MediaIndex extends ContentProvider {
        static final List<File> FILES = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            SQLiteDatabase db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_data TEXT, date_modified INTEGER)");
            for (File f : FILES) {
                ContentValues v = new ContentValues();
                v.put("_data", f.getAbsolutePath());
                v.put("date_modified", f.lastModified() / 1000);
                db.insert("files", null, v);
            }
            return db.query("files", projection, selection, args, null, null, sortOrder);
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void picksADocumentFromTheDocumentsCategory() throws Exception {
        File dir = Environment.getExternalStorageDirectory();
        dir.mkdirs();
        MediaIndex.FILES.clear();
        for (String name : new String[]{"report.docx", "price list.xlsx", "shelf.jpg"}) {
            File f = new File(dir, name);
            Files.write(f.toPath(), name.getBytes());
            MediaIndex.FILES.add(f);
        }
        Robolectric.setupContentProvider(MediaIndex.class, "media");

        Activity form = Robolectric.buildActivity(Activity.class).setup().get();
        form.startActivityForResult(new Intent(form, FileExplorerMainFragmentActivity.class).putExtra("INTENT_RESULT_EXTRA", "item-3"), 5);
        FileExplorerMainFragmentActivity picker = (FileExplorerMainFragmentActivity) Robolectric
                .buildActivity(FileExplorerMainFragmentActivity.class, shadowOf(form).getNextStartedActivityForResult().intent).setup().get();

        picker.findViewById(R.id.category_doc).performClick();
        ListView list = null;
        for (int i = 0; i < 100 && (list == null || list.getAdapter() == null); i++) {
            settle(30);
            list = (ListView) picker.findViewById(R.id.file_path_list);
        }
        assertEquals(1, list.getAdapter().getCount()); // only the Word document
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        picker.findViewById(R.id.layout_button).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent data = shadowOf(picker).getResultIntent();
        assertTrue(data.getStringExtra(FileExplorerMainFragmentActivity.INTENT_RESULT).endsWith("/report.docx"));
        assertEquals("item-3", data.getStringExtra("INTENT_RESULT_EXTRA"));
    }
}
