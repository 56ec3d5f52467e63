/*
 * Stores crash logs in the Crash table through IndsDBHelper and sends them to the server.
 * saveCrashMessage inserts one wrapped log. getStoredMessage reads up to ten newest logs into a
 * CrashMessage with the phone number, postMessageToServer posts that message, and
 * clearStoredMessage deletes every row. The helper is created lazily by whichever method runs
 * first and then shared.
 */
package com.vallalor.android.mts.client.common.application.crash.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.vallalor.android.mts.client.biz.protocal.base.BaseResponse;
import com.vallalor.android.mts.client.global.C;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.sqlite.IndsDBHelper;
import com.vallalor.android.mts.client.sqlite.IndsDBProvider;
import com.vallalor.android.mts.client.sqlite.SqliteException;
import com.vallalor.protocol.rx.RXHttp;
import com.vallalor.protocol.rx.RXHttpException;
import com.vallalor.utils.DataUtil;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Date;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CrashMessageDataManager 
{
	IndsDBHelper mDbHelper;
	Context context;
	public CrashMessageDataManager(Context c) {
		context = c;
	}
	
	public Observable<CrashMessageBody> saveCrashMessage(final String json) {
		// Nothing runs until subscription; each subscription inserts a new row with a fresh UUID,
		// so subscribing twice stores the log twice.
		return Observable.create(new Observable.OnSubscribe<CrashMessageBody>() {

			@Override
			public void call(Subscriber<? super CrashMessageBody> subscriber) {
				if (mDbHelper == null) {
					mDbHelper = new IndsDBHelper(context);
				}
				Uri uri = null;
				uri = IndsDBProvider.GenerateUri("Crash");
				ContentValues values = new ContentValues();
				values.put("id", DataUtil.getUUID());
				values.put("addTime", new Date().getTime());
				CrashMessageBody body = new CrashMessageBody(json);
				// The json column holds the serialized CrashMessageBody wrapper, not the raw input
				// string, and getStoredMessage parses it back as that class.
				values.put("json", G.toJson(body));
				
				try {
					mDbHelper.InsertOnly(uri, values);
					// Only the inserted body is emitted; a SqliteException goes to onError
					// instead.
					subscriber.onNext(body);
				} catch (SqliteException e) {
			    	subscriber.onError(e);
				}
				
			}
		}).onErrorResumeNext(new Func1<Throwable, Observable<? extends CrashMessageBody>>() {

			@Override
			public Observable<? extends CrashMessageBody> call(Throwable arg0) {
				
				return Observable.error(arg0);
			}
		});

	}
	
	public void clearStoredMessage() throws SqliteException {
		if (mDbHelper == null) {
			mDbHelper = new IndsDBHelper(context);
		}
		Uri uri = null;
		uri = IndsDBProvider.GenerateUri("Crash");
		
		// Null selection and arguments, so every row of the Crash table is deleted.
		mDbHelper.DeleteOnly(uri, null, null);
	}
	public Observable<CrashMessage> getStoredMessage() {
		
		// The query runs on the subscribing thread; observeOn only moves delivery of the result to
		// a new thread.
		return Observable.create(new Observable.OnSubscribe<CrashMessage>() {

			@Override
			public void call(Subscriber<? super CrashMessage> subscriber) {
				if (mDbHelper == null) {
					mDbHelper = new IndsDBHelper(context);
				}
				ArrayList<CrashMessageBody> bodyList = new ArrayList<CrashMessageBody>();
				Uri uri = null;
				uri = IndsDBProvider.GenerateUri("Crash");
				String[] projection = new String[]{"json"};
				// The limit is appended to the order clause, so only the ten rows with the latest
				// addTime are returned, newest first.
				String orderby = "addTime desc limit 10";
				Cursor cursor = null;
				try {
					 cursor = mDbHelper.query(uri, projection, null, null, orderby);
					 // An empty table still yields a CrashMessage with an empty log list.
					 if (cursor == null || !cursor.moveToFirst()) {
						 
					 } else {
						 cursor.moveToFirst();
						 while (!cursor.isAfterLast()) {
							 
							String json = cursor.getString(0);
							CrashMessageBody body = G.fromJson(json, CrashMessageBody.class);
							bodyList.add(body);
							cursor.moveToNext();
						 }
					 }
					 cursor.close();
					 CrashMessage message = new CrashMessage(C.GetInstance().getPhoneNumber(context), bodyList);
					 subscriber.onNext(message);

					 
				} catch (SqliteException e) {

					if (cursor != null) {
						cursor.close();
					}
			    	subscriber.onError(e);
				}
				
				
			}
		}).observeOn(Schedulers.newThread());
	}

	public Observable<BaseResponse> postMessageToServer(CrashMessage message) {
		String url = G.SERVER + "/mts-monitor/api/log/sendExceptionLog";

      // The message is serialized with G.toJson and posted, and the response string is parsed as
      // BaseResponse.
      return RXHttp.JSONPOST(context, 20000L, url, G.toJson(message), null)
              .map(new Func1<String, BaseResponse>() {
                  @Override
                  public BaseResponse call(String s) {
                      return G.fromJson(s, BaseResponse.class);
                  }
              }).onErrorResumeNext(new Func1<Throwable, Observable<? extends BaseResponse>>() {
          @Override
          public Observable<? extends BaseResponse> call(Throwable throwable) {
              // Errors are normalized so subscribers only see RXHttpException: existing ones pass
              // through, a parse failure becomes CODE_ERROR_RESPONSE_FORMAT and anything else
              // CODE_ERROR.
              if (throwable instanceof RXHttpException) {
                  return Observable.error(throwable);
              } else if (throwable instanceof JsonSyntaxException) {
                  return Observable.error(new RXHttpException(RXHttpException.CODE_ERROR_RESPONSE_FORMAT, throwable));
              }
              return Observable.error(new RXHttpException(RXHttpException.CODE_ERROR, throwable));
          }
      });
	}
	

}
