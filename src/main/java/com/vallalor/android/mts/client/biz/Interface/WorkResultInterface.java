package com.vallalor.android.mts.client.biz.Interface;

import com.vallalor.android.mts.client.biz.protocal.entity.work.WorkResult;
import com.vallalor.android.mts.client.sqlite.SqliteException;

import java.util.ArrayList;

/**
 * Local storage contract for WorkResult records, keyed by a string work ID. Every method can raise
 * SqliteException from the underlying database, and callers are expected to handle it.
 */
public interface WorkResultInterface {

	/**
	 * 查询未完成工作
	 * 
	 * @throws SqliteException
	 */
	public ArrayList<WorkResult> getUnFinishWorkResults() throws SqliteException;

	/**
	 * 查询所有未完成工作的详细信息
	 * 
	 * @throws SqliteException
	 */
	public ArrayList<WorkResult> getAllUnFinishWorkResultsDetail()
			throws SqliteException;
	
	/**
	 * 存储或者更新工作流
	 * 
	 * @param work
	 * @param type
	 * @throws SqliteException
	 */
	public void saveOrUpdateWorkResult(WorkResult work, int type)
			throws SqliteException;

	/**
	 * 通过ID查询工作流
	 * 
	 * @param workId
	 * @throws SqliteException
	 */
	public WorkResult getWorkResultById(String workId) throws SqliteException;

	/**
	 * 判断该ID的工作流是否在本地存在
	 * 
	 * @param workId
	 * @throws SqliteException
	 */
	public boolean isExist(String workId) throws SqliteException;
	
	/**
	 * 删除本地的工作流
	 * 
	 * @param workId
	 * @throws SqliteException
	 */
	public void deleteWorkResultById(String workId) throws SqliteException;
}
