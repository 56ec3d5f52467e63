/*
 * Declares per-row operations on stored Client records: list, query by id, insert, update, and
 * delectOnly for removal.
 */
package com.vallalor.android.mts.client.biz.Interface;

import android.content.ContentValues;

import com.vallalor.android.mts.client.entity.biz.Client;
import com.vallalor.android.mts.client.sqlite.SqliteException;

import java.util.List;

public interface ClientVisitInterface {
	public List<Client>  getAllClient() throws SqliteException;
	public void delectOnly(Client c) throws SqliteException;
	public void insertOnly(Client c) throws SqliteException;
	/**
	 * This insertOnly overload accepts raw ContentValues, so the caller must supply the column
	 * names.
	 */
	public void insertOnly(ContentValues cv) throws SqliteException;
	public Client queryClient(String id) throws SqliteException;
	public void updateOnly(Client c) throws SqliteException;
}
