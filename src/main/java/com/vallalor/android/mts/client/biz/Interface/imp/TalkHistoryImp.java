/*
 * Stores talk history entries in the PTT table and lists them back. Each save builds a
 * TalkHistory_Single or TalkHistory_Multi with a fresh UUID and the current time. It copies id,
 * main, sub, time and type into their own columns and puts the whole object, contacts included,
 * into the json column. getHistories reads only the copied columns, newest first, while
 * getJsonById returns the stored json of one entry. Every save here is an insert, and nothing in
 * this class updates or deletes rows.
 */
package com.vallalor.android.mts.client.biz.Interface.imp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.vallalor.android.mts.client.biz.Interface.TalkHistoryInterface;
import com.vallalor.android.mts.client.biz.protocal.entity.talk.TalkHistory_Base;
import com.vallalor.android.mts.client.biz.protocal.entity.talk.TalkHistory_Multi;
import com.vallalor.android.mts.client.biz.protocal.entity.talk.TalkHistory_Single;
import com.vallalor.android.mts.client.entity.biz.ContactInfo;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.sqlite.IndsDBHelper;
import com.vallalor.android.mts.client.sqlite.IndsDBProvider;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.utils.DataUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TalkHistoryImp implements TalkHistoryInterface {
    Context mContext;
    IndsDBHelper mDbHelper;
    public TalkHistoryImp(Context context) {
        this.mContext = context;
        this.mDbHelper = new IndsDBHelper(mContext);
    }

    @Override
    public void saveSingleNumber(ContactInfo number) throws SqliteException {
        TalkHistory_Single single = new TalkHistory_Single();
        single.setId(DataUtil.getUUID());
        // main is the contact's telephone and sub its name. The type written comes from the entity
        // and is not set here.
        single.setMain(number.getTelephone());
        single.setSub(number.getName());
        // Epoch milliseconds. getHistories sorts on this column in descending order.
        single.setTime(new Date().getTime());
        single.setNumber(number);

        Uri uri = IndsDBProvider.GenerateUri("PTT");
        ContentValues values = new ContentValues();
        values.put("id",single.getId());
        values.put("main",single.getMain());
        values.put("sub",single.getSub());
        values.put("time",single.getTime());
        values.put("type",single.getType());
        values.put("json",G.toJson(single));

        mDbHelper.InsertOnly(uri, values);
    }

    @Override
    public void saveMultiNumbers(List<ContactInfo> numbers) throws SqliteException {
        TalkHistory_Multi multi = new TalkHistory_Multi();
        multi.setId(DataUtil.getUUID());
        // main is a fixed label and sub is the member count with a suffix, so three contacts give
        // "3人".
        multi.setMain("临时群组");
        multi.setSub(numbers.size() + "人");
        multi.setTime(new Date().getTime());
        // The full contact list is kept only inside the json column. The list columns hold just
        // the label and the count.
        multi.setNumbers(numbers);
        Uri uri = IndsDBProvider.GenerateUri("PTT");
        ContentValues values = new ContentValues();
        values.put("id",multi.getId());
        values.put("main",multi.getMain());
        values.put("sub",multi.getSub());
        values.put("time",multi.getTime());
        values.put("type",multi.getType());
        values.put("json",G.toJson(multi));

        mDbHelper.InsertOnly(uri, values);
    }

    @Override
    public ArrayList<TalkHistory_Base> getHistories() throws SqliteException {
        Uri uri = IndsDBProvider.GenerateUri("PTT");
        ArrayList<TalkHistory_Base> histories = new ArrayList<TalkHistory_Base>();
        String orderby = "time desc";
        // json is not selected, so the returned histories carry only these five fields.
        String[] coluums = new String[]{"id", "main", "sub", "time", "type"};
        Cursor c = null;
        try {
            c = mDbHelper.query(uri, coluums, null, null, orderby);
            // An empty table returns an empty list, not null.
            if(c!=null && c.moveToFirst()) {
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    histories.add(GetHistoryFromCursor(c));
                    c.moveToNext();
                }
            }
            c.close();
            return histories;
        }catch (SqliteException e){
            throw e;
        }
    }

    private TalkHistory_Base GetHistoryFromCursor(Cursor c) {
        // Always builds the base type whatever the stored type value is. Single or multi details
        // are available only through getJsonById.
        TalkHistory_Base history = new TalkHistory_Base();
        history.setId(c.getString(c.getColumnIndex("id")));
        history.setMain(c.getString(c.getColumnIndex("main")));
        history.setSub(c.getString(c.getColumnIndex("sub")));
        history.setTime(c.getLong(c.getColumnIndex("time")));
        history.setType(c.getInt(c.getColumnIndex("type")));
        return history;
    }

    @Override
    public String getJsonById(String id) throws SqliteException {
        Uri uri = IndsDBProvider.GenerateUri("PTT", id);
        String[] coluums = new String[]{"json"};
        Cursor c = null;
        String json = null;
        try {
            c = mDbHelper.query(uri, coluums, null, null, null);
            if(c!=null && c.moveToFirst()) {
                c.moveToFirst();
                // If several rows match, json ends up holding the last one. It stays null when no
                // row matches.
                while (!c.isAfterLast()) {
                    json =  c.getString(0);
                    c.moveToNext();
                }
            }
            c.close();
            return json;
        }catch (SqliteException e){
            throw e;
        }
    }
}
