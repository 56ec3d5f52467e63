/*
 * Saves and lists measurement results in the Measure table; each has a name, times, area, mu,
 * perimeter, a finished flag and a list of locations. Each Measure is flattened into columns, with
 * the location list serialized as one JSON string. saveOrUpdateMeasure chooses insert or update by
 * first checking whether a row with the id exists. Reading walks every row, newest start time
 * first, and rebuilds each Measure, decoding the locations JSON back into a list.
 */
package com.vallalor.android.mts.client.biz.Interface.imp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.google.gson.reflect.TypeToken;
import com.vallalor.android.mts.client.biz.Interface.MeasureInterface;
import com.vallalor.android.mts.client.biz.line.model.bean.Location;
import com.vallalor.android.mts.client.biz.measure.model.Measure;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.sqlite.IndsDBHelper;
import com.vallalor.android.mts.client.sqlite.IndsDBProvider;
import com.vallalor.android.mts.client.sqlite.SqliteException;

import java.util.ArrayList;

public class MeasureImp implements MeasureInterface
{

    Context mContext;
    IndsDBHelper mDbHelper;

    public MeasureImp(Context context)
    {
        mContext = context;
        mDbHelper = new IndsDBHelper(mContext);
    }

    @Override
    public Measure getMeasureById(String id) throws SqliteException
    {
        return null;
    }

    @Override
    public void saveOrUpdateMeasure(Measure measure, int type) throws SqliteException
    {
        String id = measure.getId();
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", measure.getName());
        values.put("startTime", measure.getStartTime());
        values.put("endTime", measure.getEndTime());
        values.put("area", measure.getArea());
        values.put("mu", measure.getMu());
        values.put("perimeter", measure.getPerimeter());
        // The boolean is stored as 1 or 0, and the reader treats only 1 as finished.
        values.put("isFinished", measure.isFinished() ? 1 : 0);
        // The whole location list goes into one column as JSON and is decoded again in
        // getMeasureResults.
        values.put("locations", G.toJson(measure.getLocations()));
        // The existence check and the write are two separate calls, so each save runs one count
        // query before writing.
        if (!isExist(id)) {
            mDbHelper.InsertOnly(IndsDBProvider.GenerateUri("Measure"), values);
        } else {
            // The update addresses the row through an id-specific URI, so no where clause is
            // passed.
            mDbHelper.UpdateOnly(IndsDBProvider.GenerateUri("Measure", id), values, null, null);
        }
    }

    @Override
    public boolean isExist(String id) throws SqliteException
    {
        // Counts through the id-specific URI with no extra filter. Any count above zero means the
        // row exists.
        return mDbHelper.GetCountOfTable(IndsDBProvider.GenerateUri("Measure", id), null, null) > 0;
    }

    @Override
    public void deleteMeasureById(String id) throws SqliteException
    {

    }

    @Override
    public ArrayList<Measure> getMeasureResults() throws SqliteException
    {
        ArrayList<Measure> _measures = new ArrayList<>();
        Uri uri = IndsDBProvider.GenerateUri("Measure");
        String[] columns = new String[]{"id", "name", "startTime", "endTime", "area", "mu", "perimeter", "isFinished", "locations"};
        // Columns are read back by position, so their order here must match indexes 0 to 8 below.
        Cursor c = mDbHelper.query(uri, columns, null, null, "startTime DESC");
        // From the cursor's initial position, moveToNext reaches the first row, so no moveToFirst
        // is needed. A null cursor yields an empty list.
        while (c != null && c.moveToNext()) {
            Measure measure = new Measure().setName(c.getString(1)).setStartTime(c.getLong(2)).setEndTime(c.getLong(3))
                    .setArea(c.getDouble(4)).setMu(c.getDouble(5)).setPerimeter(c.getDouble(6)).setFinished(c.getInt(7) == 1)
                    .setLocations(G.<ArrayList<Location>>fromJson(c.getString(8), new TypeToken<ArrayList<Location>>() {
                    }));
            // The id is set outside the setter chain, after the other fields are filled.
            measure.setId(c.getString(0));
            _measures.add(measure);
        }
        if (c != null) {
            c.close();
        }
        return _measures;
    }
}
