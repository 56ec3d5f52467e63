package com.vallalor.android.mts.client.biz.Interface.imp;

import android.content.Context;

import com.vallalor.android.mts.client.biz.Interface.MeasureInterface;
import com.vallalor.android.mts.client.biz.measure.model.Measure;
import com.vallalor.android.mts.client.sqlite.IndsDBHelper;
import com.vallalor.android.mts.client.sqlite.SqliteException;

import java.util.ArrayList;

/**
 * Measure access. It holds an IndsDBHelper built from the given context.
 */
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
    }

    @Override
    public boolean isExist(String id) throws SqliteException
    {
        return false;
    }

    @Override
    public void deleteMeasureById(String id) throws SqliteException
    {

    }

    @Override
    public ArrayList<Measure> getMeasureResults() throws SqliteException
    {
        ArrayList<Measure> _measures = new ArrayList<>();

        //step 1
        Measure measure_a = new Measure();
        _measures.add(measure_a);
        //step 2
        _measures.add(new Measure());
        //step 3
        _measures.add(new Measure());

        return _measures;
    }
}
