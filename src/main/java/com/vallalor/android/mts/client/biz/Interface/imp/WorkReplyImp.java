/*
 * Keeps a per-work reply count in the WorkRePly table through IndsDBHelper. saveOrUpdateWorkReply
 * uses isExist to choose between inserting a full row and updating only the count and timestamp.
 * getAllWorkReplyOnLocal reads back the id and count of each row whose mdn equals the number C
 * returns for the current context.
 */
package com.vallalor.android.mts.client.biz.Interface.imp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.vallalor.android.mts.client.biz.Interface.WorkReplyInterface;
import com.vallalor.android.mts.client.biz.work.model.protocal.WorkReplyLocal;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.sqlite.IndsDBHelper;
import com.vallalor.android.mts.client.sqlite.IndsDBProvider;
import com.vallalor.android.mts.client.sqlite.SqliteException;

import java.util.ArrayList;
import java.util.Date;

public class WorkReplyImp implements WorkReplyInterface {

	Context mContext;
	IndsDBHelper mDbHelper;

	public WorkReplyImp(Context context) {
		mContext = context;
		// One helper is built per instance from the given context, and every method here shares
		// it.
		mDbHelper = new IndsDBHelper(mContext);
	}

	@Override
	public void saveOrUpdateWorkReply(WorkReplyLocal result,boolean isNeedUpdate)
			throws SqliteException {
		// When isNeedUpdate is false the method returns without touching the table.
		if(isNeedUpdate){
			String workId = result.getWorkId();
			ContentValues values = new ContentValues();
			values.put("replyNum", result.getReplyNum());// 回复条数
			// createTime is set on both insert and update, so it records the latest save rather
			// than the first.
			values.put("createTime", new Date().getTime());// 创建时间
			
			if (!isExist(workId)) { // 插入
				Uri uri = IndsDBProvider
						.GenerateUri("WorkRePly");
				// id, mdn and replyId are written only on insert; an update leaves them as first
				// stored and changes only replyNum and createTime.
				values.put("id", workId); // id
				values.put("mdn", result.getMdn());
				values.put("replyId", result.getReplyId());
				mDbHelper.InsertOnly(uri, values);
			} else { // 更新
				Uri uri = IndsDBProvider
							.GenerateUri("WorkRePly", workId);
				// Selection and args are null because the id carried in the URI picks the row.
				mDbHelper.UpdateOnly(uri, values, null, null);
			}

		}
	}

	@Override
	public ArrayList<WorkReplyLocal> getAllWorkReplyOnLocal()
			throws SqliteException {
		Uri uri = IndsDBProvider.GenerateUri("WorkRePly");
		ArrayList<WorkReplyLocal> result = new ArrayList<WorkReplyLocal>();
		String[] columns = new String[] { "id",
										"replyNum" };
		String selection = "mdn=?";
		// Only rows stored under the current number are returned; rows saved under another mdn are
		// skipped.
		String mdn = C.GetInstance().getPhoneNumber(mContext);// 取出当前的mdn
		String selectionArgs[] = new String[] { mdn };
		Cursor cursor = mDbHelper.query(uri, columns, selection, selectionArgs,
				null);
		// An empty result makes moveToFirst return false, so the method returns an empty list.
		if(cursor != null && cursor.moveToFirst()) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// Indexes 0 and 1 follow the columns array, so 0 is id and 1 is replyNum.
				String workId = cursor.getString(0);
				int replyNum = cursor.getInt(1);
				WorkReplyLocal reply = new WorkReplyLocal();
				reply.setWorkId(workId);
				reply.setReplyNum(replyNum);
				result.add(reply);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return result;
	}

	@Override
	public boolean isExist(String workId) throws SqliteException {
		Uri uri = IndsDBProvider.GenerateUri("WorkRePly",workId);
		// Any count above zero counts as existing; for example, a count of 1 gives true and a
		// count of 0 gives false.
		return mDbHelper.GetCountOfTable(uri, null, null) > 0 ? true : false;
	}

}
