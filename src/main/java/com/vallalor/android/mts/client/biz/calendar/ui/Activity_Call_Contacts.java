package com.vallalor.android.mts.client.biz.calendar.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.vallalor.android.mts.client.R;
import com.vallalor.android.mts.client.biz.Interface.imp.CallerDisplayImp;
import com.vallalor.android.mts.client.biz.calendar.model.bean.CallerDisplay;
import com.vallalor.android.mts.client.common.activity.SimpleActivity;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.android.mts.client.util.MTSUtils;

/**
 * 导入系统联系人: the phone's contacts; a tap adds the contact as a caller card.
 */
public class Activity_Call_Contacts extends SimpleActivity {

    private static final String[] PROJECTION = {ContactsContract.CommonDataKinds.Phone._ID,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
    private Cursor cursor;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, Activity_Call_Contacts.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_list);
        setTitle("导入系统联系人");
        cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION,
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        ListView listView = (ListView) findViewById(R.id.lv_list);
        listView.setEmptyView(findViewById(R.id.txv_empty));
        listView.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, cursor,
                new String[]{PROJECTION[1], PROJECTION[2]}, new int[]{android.R.id.text1, android.R.id.text2}, 0));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                cursor.moveToPosition(position);
                CallerDisplay caller = new CallerDisplay();
                caller.setName(cursor.getString(1));
                caller.setPhone(cursor.getString(2));
                caller.setId(cursor.getString(2));
                try {
                    new CallerDisplayImp(Activity_Call_Contacts.this).insertCaller(caller);
                    showToast("已添加到来电名片");
                } catch (SqliteException e) {
                    MTSUtils.write(e);
                    showToast("添加失败");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cursor != null) {
            cursor.close();
        }
    }
}
