/*
 * Declares finished work result storage keyed by work id: existence check, fetch, and save or
 * update with an int isUpdate flag, as in MeasureInterface.
 */
package com.vallalor.android.mts.client.biz.Interface;

import com.vallalor.android.mts.client.biz.protocal.entity.work.WorkResult;
import com.vallalor.android.mts.client.sqlite.SqliteException;

public interface WorkResultFinishInterface {
    public boolean isExist(String workId) throws SqliteException;

    public void saveOrUpdateWorkResult(WorkResult workResult, int isUpdate) throws SqliteException;

    public WorkResult getWorkResultById(String workId) throws SqliteException;

}
