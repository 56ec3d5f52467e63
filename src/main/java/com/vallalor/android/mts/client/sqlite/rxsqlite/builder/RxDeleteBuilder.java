/*
 * Builds a delete on one table, optionally narrowed by a row id in the URI and by a where clause.
 * The delete either runs as a one-shot Observable on the io scheduler or is appended to a
 * transaction list. A table name is required, and getUri enforces this each time a URI is needed.
 */
package com.vallalor.android.mts.client.sqlite.rxsqlite.builder;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.vallalor.android.mts.client.sqlite.IndsDBProvider;
import com.vallalor.android.mts.client.sqlite.SqliteException;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class RxDeleteBuilder extends RxWriterBuilder<Boolean> {
    private String table=null;
    private String id=null;
    private String selection=null;
    private String[] selectedArgs=null;

    private RxDeleteBuilder(Context context) {
        super(context);
    }

    public static RxDeleteBuilder builder(Context context){
        return new RxDeleteBuilder(context);
    }

    public RxDeleteBuilder table(String table){
        this.table=table;
        return this;
    }

    /**
     * A non-empty id makes getUri use GenerateUri(table, id); a null or empty id falls back to the
     * whole-table URI.
     */
    public RxDeleteBuilder id(String id){
        this.id=id;
        return this;
    }

    public RxDeleteBuilder where(String where,String[] args){
        this.selection=where;
        this.selectedArgs=args;
        return this;
    }

    private Uri getUri(){
        if(TextUtils.isEmpty(table)){
            throw new RuntimeException("表名不可为空!");
        }
        boolean isNullId=TextUtils.isEmpty(id);
        return isNullId?IndsDBProvider.GenerateUri(table): IndsDBProvider.GenerateUri(table,id);
    }

    /**
     * The URI is fixed at build time, but selection and selectedArgs are read from the fields when
     * a subscription runs, so a later where() still applies. Each subscription repeats the delete,
     * emits true and completes whatever the number of rows removed; a SqliteException goes to
     * onError.
     */
    @Override
    protected Observable<Boolean> asObservable() {
        final Uri uri=getUri();
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    dbHelper.DeleteOnly(uri,selection,selectedArgs);
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (SqliteException e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Runs getUri's checks and appends at once, so the operation reflects the builder's fields at
     * the moment it is added.
     */
    @Override
    protected void addToTransaction(ArrayList<ContentProviderOperation> operations) {
        final Uri uri=getUri();
        dbHelper.AddNewDeleteForTransaction(uri,selection,selectedArgs,operations);
    }
}
