/*
 * Declares storage of Measure objects keyed by measure id: existence check, save or update, fetch,
 * delete, and list all.
 */
package com.vallalor.android.mts.client.biz.Interface;

import com.vallalor.android.mts.client.biz.measure.model.Measure;
import com.vallalor.android.mts.client.sqlite.SqliteException;

import java.util.ArrayList;

public interface MeasureInterface {

    public boolean isExist(String measureId) throws SqliteException;

    /**
     * The int isUpdate is passed by the caller alongside the measure, the same pattern
     * WorkResultFinishInterface uses.
     */
    public void saveOrUpdateMeasure(Measure measure, int isUpdate) throws SqliteException;

    public Measure getMeasureById(String measureId) throws SqliteException;

    public void deleteMeasureById(String measureId) throws SqliteException;

    public ArrayList<Measure> getMeasureResults() throws SqliteException;
}
