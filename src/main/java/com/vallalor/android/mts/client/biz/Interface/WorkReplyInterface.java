/*
 * Declares local storage of WorkReplyLocal entries: save or update with a boolean flag, an id
 * existence check, and listing all stored replies.
 */
package com.vallalor.android.mts.client.biz.Interface;

import com.vallalor.android.mts.client.biz.work.model.protocal.WorkReplyLocal;
import com.vallalor.android.mts.client.sqlite.SqliteException;

import java.util.ArrayList;

public interface WorkReplyInterface {
    public void saveOrUpdateWorkReply(WorkReplyLocal workReply, boolean isUpdate) throws SqliteException;

    public boolean isExist(String id) throws SqliteException;

    public ArrayList<WorkReplyLocal> getAllWorkReplyOnLocal() throws SqliteException;
}
