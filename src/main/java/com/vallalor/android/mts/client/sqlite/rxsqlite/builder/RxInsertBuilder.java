/*
 * Builds a single-row insert into a table and either runs it on the io scheduler as an Observable
 * that emits true, or adds it to a transaction list. Both paths go through getUri, which throws a
 * RuntimeException when the table is missing or when there is neither an id nor any values.
 */
package com.vallalor.android.mts.client.sqlite.rxsqlite.builder;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.vallalor.android.mts.client.sqlite.IndsDBProvider;
import com.vallalor.android.mts.client.sqlite.SqliteException;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class RxInsertBuilder extends RxWriterBuilder<Boolean> {
    private String table=null;
    private String id=null;
    private ContentValues values=null;

    private RxInsertBuilder(Context context) {
        super(context);
    }

    public static RxInsertBuilder builder(Context context){
        return new RxInsertBuilder(context);
    }

    public RxInsertBuilder table(String table){
        this.table=table;
        return this;
    }

    public RxInsertBuilder id(String id){
        this.id=id;
        return this;
    }

    public RxInsertBuilder values(ContentValues values){
        this.values=values;
        return this;
    }

    /**
     * The insert counts as empty only when both are missing. For example, id "7" with null values
     * passes and targets GenerateUri(table, "7"), while no id with an empty ContentValues fails.
     */
    private boolean isEmptyValue(){
        return TextUtils.isEmpty(id)&&(values==null||values.size()==0);
    }

    private Uri getUri(){
        if(TextUtils.isEmpty(table)){
            throw new RuntimeException("表名不可为空!");
        }
        if(isEmptyValue()){
            throw new RuntimeException("无法插入一条空数据!");
        }
        boolean isNullId=TextUtils.isEmpty(id);
        return isNullId?IndsDBProvider.GenerateUri(table): IndsDBProvider.GenerateUri(table,id);
    }

    /**
     * The URI and its checks run here, so an invalid builder fails at build(). The values are read
     * each time a subscription runs, and each subscription inserts again.
     */
    @Override
    public Observable<Boolean> asObservable() {
        final Uri uri=getUri();
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    dbHelper.InsertOnly(uri, values);
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (SqliteException e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Re-runs getUri's checks before appending, so an invalid builder fails at the moment it is
     * added to a transaction.
     */
    @Override
    protected void addToTransaction(ArrayList<ContentProviderOperation> operations) {
        final Uri uri=getUri();
        dbHelper.AddNewInsertForTransaction(uri,values,operations);
    }
}
