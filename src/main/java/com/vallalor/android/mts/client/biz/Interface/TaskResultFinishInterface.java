/*
 * Declares finished-task result storage keyed by task id: existence check, save or update, and
 * fetch. It has the same three methods that open TaskResultInterface.
 */
package com.vallalor.android.mts.client.biz.Interface;

import com.vallalor.android.mts.client.biz.protocal.entity.task.TaskResult;
import com.vallalor.android.mts.client.sqlite.SqliteException;

public interface TaskResultFinishInterface {
	public boolean isExist(String taskId) throws SqliteException;
	public void saveOrUpdateTaskResult(TaskResult taskResult) throws SqliteException;
	
	public TaskResult getTaskResultById(String taskId) throws SqliteException;
}
