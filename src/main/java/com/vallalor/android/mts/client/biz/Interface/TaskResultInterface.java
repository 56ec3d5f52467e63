/*
 * Declares task result storage keyed by task id. It adds list all, delete by id, and a list of
 * read task ids to the three methods shared with TaskResultFinishInterface.
 */
package com.vallalor.android.mts.client.biz.Interface;

import com.vallalor.android.mts.client.biz.protocal.entity.task.TaskResult;
import com.vallalor.android.mts.client.sqlite.SqliteException;

import java.util.List;

public interface TaskResultInterface {
	public boolean isExist(String taskId) throws SqliteException;
	public void saveOrUpdateTaskResult(TaskResult taskResult) throws SqliteException;
	
	public TaskResult getTaskResultById(String taskId) throws SqliteException;
	
	public List<TaskResult> getAllTaskResults() throws SqliteException;
	public void deleteTaskResultById(String taskId) throws SqliteException;
	public List<String> getReadedTaskIds()throws SqliteException; 
}
