/*
 * Stores client records in the Client table, mapping each Client field to a column. insertOnly and
 * updateOnly write the same columns, with isCommit stored as 1 or 0 and modifyTime as the text of
 * the modify date. getClientFromCursor is the shared mapper used by every read. It needs the core
 * columns and sets the six later fields only when the cursor holds them. Reads can filter by
 * commit flag, list everything with uncommitted clients first, or fetch one client by id, which
 * must match exactly one row.
 */
package com.vallalor.android.mts.client.biz.Interface.imp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.vallalor.android.mts.client.biz.Interface.ClientVisitInterface;
import com.vallalor.android.mts.client.entity.biz.Client;
import com.vallalor.android.mts.client.sqlite.IndsDBHelper;
import com.vallalor.android.mts.client.sqlite.IndsDBProvider;
import com.vallalor.android.mts.client.sqlite.SqliteException;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户联系人的实现类
 * 
 */
public class ClientVisitImp implements ClientVisitInterface {

	// 数据库帮助类
	IndsDBHelper mDbHelper;

	/** 上下文 */
	Context mContext;

	/**
	 * Set in the constructor to the Client table and used by every read and write in this class.
	 */
	Uri uri;

	@Override
	public void insertOnly(ContentValues values) throws SqliteException {
		// The values go in as given, so their keys must already be Client column names.
		mDbHelper.InsertOnly(uri, values);
	}

	@Override
	public void insertOnly(Client client) throws SqliteException {
		ContentValues values = new ContentValues();

		values.put("id", client.getId());
		values.put("name", client.getName());
		values.put("contact", client.getContact());
		values.put("phone", client.getPhone());
		values.put("email", client.getEmail());
		values.put("province", client.getProvince());
		values.put("city", client.getCity());
		values.put("county", client.getCounty());
		values.put("address", client.getAddress());
		values.put("latitude", client.getLat());
		values.put("longitude", client.getLon());
		// The boolean is stored as 1 or 0, the same form getClient filters on and
		// getClientFromCursor reads back as non-zero.
		values.put("isCommit", client.getIsCommit() ? 1 : 0);
		// The date is stored as its toString text, which getClientFromCursor passes back to
		// setModifyDate.
		values.put("modifyTime", client.getModifyDate().toString());
		values.put("type", client.getType());// 类型
		values.put("code", client.getCode());// 编号
		values.put("client_type", client.getClientType());// 采集参与方类型
		values.put("client_group", client.getGroup());// 组织机构
		values.put("group_id", client.getGroupId());// 组织机构编号
		values.put("location", client.getLocation());// 客户位置信息
		// The client's scope is kept in the column named crope, and getClientFromCursor reads it
		// back from there.
		values.put("crope", client.getScope());// 客户业务范围

		mDbHelper.InsertOnly(uri, values);

	}

	// 通过上下文实例化当前类
	public ClientVisitImp(Context context) {
		this.mContext = context;
		mDbHelper = new IndsDBHelper(context);
		uri = IndsDBProvider.GenerateUri("Client");
	}

	/**
	 * 获取是否提交的客户列表
	 * 
	 * @param isCommit
	 * @return
	 * @throws SqliteException
	 */
	public List<Client> getClient(Boolean isCommit) throws SqliteException {
		List<Client> clients = new ArrayList<Client>();

		String selection = "isCommit = ? ";
		// isCommit 以 1/0 存储
		String[] selectionArgs = { String.valueOf(isCommit == null ? null : (isCommit ? 1 : 0)) };

		Cursor c = mDbHelper.query(uri, null, selection, selectionArgs, null);

		if (c != null && c.moveToFirst()) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				// Each row goes through the shared mapper, so the table must hold every core
				// column that getClientFromCursor reads without a check.
				clients.add(getClientFromCursor(c));

				c.moveToNext();
			}
		}
		return clients;
	}

	/**
	 * 获取所有保存的客户列表
	 */
	@Override
	public List<Client> getAllClient() throws SqliteException {

		Cursor c = null;
		List<Client> clients = new ArrayList<Client>();

		String[] columns = { "id", "name", "contact", "phone", "email",
				"province", "city", "county", "address", "longitude",
				"latitude", "isCommit", "modifyTime", "type", "code",
				"client_type", "client_group", "group_id", "location", "crope" };

		// Rows with isCommit 0 come before rows with 1, and within each group modifyTime sorts
		// descending by its stored text.
		String sortOrder = "isCommit , modifyTime DESC";

		// The projection lists every column getClientFromCursor reads, including the six optional
		// ones, so all fields are filled.
		c = mDbHelper.query(uri, columns, null, null, sortOrder);

		if (c != null && c.moveToFirst()) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				clients.add(getClientFromCursor(c));

				c.moveToNext();
			}
		}
		c.close();

		return clients;
	}

	/**
	 * 通过数据库游标获取Client
	 * 
	 * @param c
	 * @return
	 */
	public static Client getClientFromCursor(Cursor c) {
		Client client = new Client();
		client.setId(c.getString(c.getColumnIndex("id")));
		client.setName(c.getString(c.getColumnIndex("name")));
		client.setProvince(c.getString(c.getColumnIndex("province")));
		client.setCity(c.getString(c.getColumnIndex("city")));
		client.setCounty(c.getString(c.getColumnIndex("county")));
		client.setAddress(c.getString(c.getColumnIndex("address")));
		client.setModifyDate(c.getString(c.getColumnIndex("modifyTime")));
		client.setEmail(c.getString(c.getColumnIndex("email")));
		// Latitude and longitude are read as doubles; the boolean flag is rebuilt from its
		// integer, where any non-zero value means committed.
		client.setLat(c.getDouble((c.getColumnIndex("latitude"))));
		client.setLon(c.getDouble((c.getColumnIndex("longitude"))));
		client.setPhone(c.getString(c.getColumnIndex("phone")));
		client.setContact(c.getString(c.getColumnIndex("contact")));
		client.setIsCommit(c.getInt(c.getColumnIndex("isCommit")) != 0);
		client.setType(c.getInt(c.getColumnIndex("type")));

		int index;
		// getColumnIndex returns -1 when a column is not in the cursor, so these six fields are
		// set only when the projection includes them; the columns read above this point have no
		// such check and must be present.
		if ((index = c.getColumnIndex("code")) != -1) {
			client.setCode(c.getString(index));
		}
		if ((index = c.getColumnIndex("client_type")) != -1) {
			client.setClientType(c.getString(index));
		}
		if ((index = c.getColumnIndex("client_group")) != -1) {
			client.setGroup(c.getString(index));
		}
		if ((index = c.getColumnIndex("group_id")) != -1) {
			client.setGroupId(c.getString(index));
		}
		if ((index = c.getColumnIndex("location")) != -1) {
			client.setLocation(c.getString(index));
		}
		if ((index = c.getColumnIndex("crope")) != -1) {
			client.setScope(c.getString(index));
		}
		return client;
	}

	/**
	 * 客户信息的修改操作
	 * 
	 * @throws SqliteException
	 */
	@Override
	public void updateOnly(Client client) throws SqliteException {

		// The row is matched by the client's id, and every other column is rewritten from the
		// object, the same set that insertOnly writes.
		String selection = "id = ? ";
		String[] selectionArgs = { client.getId() };

		ContentValues values = new ContentValues();
		values.put("name", client.getName());
		values.put("contact", client.getContact());
		values.put("phone", client.getPhone());
		values.put("email", client.getEmail());
		values.put("province", client.getProvince());
		values.put("city", client.getCity());
		values.put("county", client.getCounty());
		values.put("address", client.getAddress());
		values.put("latitude", client.getLat());
		values.put("longitude", client.getLon());
		values.put("isCommit", client.getIsCommit() ? 1 : 0);
		values.put("modifyTime", client.getModifyDate().toString());
		values.put("type", client.getType());
		values.put("code", client.getCode());
		values.put("client_type", client.getClientType());
		values.put("client_group", client.getGroup());
		values.put("group_id", client.getGroupId());
		values.put("location", client.getLocation());
		values.put("crope", client.getScope());

		mDbHelper.UpdateOnly(uri, values, selection, selectionArgs);
	}

	/**
	 * 删除客户信息
	 */
	@Override
	public void delectOnly(Client client) throws SqliteException {
		String select = "id =? ";
		String[] args = { client.getId() };
		// Only rows whose id equals the client's id are removed; the other fields of the Client
		// are not used.
		mDbHelper.DeleteOnly(uri, select, args);
	}

	@Override
	public Client queryClient(String id) throws SqliteException {
		String selection = "id = ?";
		String[] selectionArgs = { id };

		Cursor c = null;
		List<Client> res = new ArrayList<Client>();
		c = mDbHelper.query(uri, null, selection, selectionArgs, null);
		// On an empty cursor moveToFirst fails and isAfterLast is true, so the loop does not run
		// and res stays empty.
		c.moveToFirst();
		while (!c.isAfterLast()) {
			Client client = getClientFromCursor(c);
				
			res.add(client);
			c.moveToNext();
		}
		c.close();
		// Zero rows or more than one row both end in SqliteException with code 2; one row returns
		// that client.
		if (res.size() != 1) {
			throw new SqliteException(2, "error");
		}
		return res.get(0);
	}
}
