/*
 * Queues file paths for deferred deletion in one static, synchronized list: a caller starts a
 * transaction, adds paths, then either commits to delete the files or rolls back, fully or to an
 * earlier count read from getTransactionRecords.
 */
package com.vallalor.android.mts.client.common.application.cache;

import java.io.File;
import java.util.ArrayList;

/**
 * 文件事务管理
 * 支持文件删除回滚，提交功能 
 *
 */
public class FileTransaction {
	private static ArrayList<String> DELETE_FILES = new ArrayList<String>();
	private static volatile boolean delete_started = false;
	
	public static synchronized boolean isDeleteTrasactionStart() {
		return delete_started;
	}
	
	public static synchronized void StartDeleteFileTransaction() {
		DELETE_FILES.clear();
		delete_started = true;
		
	}
	public static synchronized void AddDeleteFileTransaction(String filepath) {
		DELETE_FILES.add(filepath);
	}
	public static synchronized void CommintDeleteTransaction() {
		for (String path:DELETE_FILES) {
			File f = new File(path);
			if (f.exists()) {
				f.delete();
			}
		}
		delete_started = false;
	}
	public static synchronized int getTransactionRecords() {
		int size = 0;
		// Reports 0 while no transaction is open, even if paths are still queued.
		if (delete_started) {
			size = DELETE_FILES.size();
		}
		return size;	
	}
	public static synchronized void RollBackDeleteTransaction() {
		DELETE_FILES.clear();
		delete_started = false;
	}
	/**
	 * Trims the list to its first size entries, e.g. 5 queued with size 3 removes index 3 twice;
	 * the transaction stays open.
	 */
	public static synchronized void RollBackDeleteTransaction(int size) {
		while(DELETE_FILES.size() > size) {
			DELETE_FILES.remove(size);
		}
		
	}
}
