/*
 * Builds an update on a table, optionally narrowed by a row id in the URI and by a where clause.
 * It either runs as an Observable on the io scheduler or is appended to a transaction list. getUri
 * requires a table name; unlike the insert builder, it does not check that values were set.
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

public class RxUpdateBuilder extends RxWriterBuilder<Boolean> {
    private String table=null;
    private String id=null;
    private String selection=null;
    private String[] selectedArgs=null;
    private ContentValues values=null;

    private RxUpdateBuilder(Context context) {
        super(context);
    }

    public static RxUpdateBuilder builder(Context context){
        return new RxUpdateBuilder(context);
    }

    public RxUpdateBuilder table(String table){
        this.table=table;
        return this;
    }

    /**
     * A non-empty id switches getUri to GenerateUri(table, id); the where clause is still passed
     * alongside it.
     */
    public RxUpdateBuilder id(String id){
        this.id=id;
        return this;
    }

    public RxUpdateBuilder where(String where,String[] args){
        this.selection=where;
        this.selectedArgs=args;
        return this;
    }

    public RxUpdateBuilder values(ContentValues values){
        this.values=values;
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
     * Resolves the URI at build time, but values, selection and selectedArgs are read each time a
     * subscription runs. Each run emits true and completes regardless of how many rows changed.
     */
    @Override
    public Observable<Boolean> asObservable() {
        final Uri uri=getUri();
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    dbHelper.UpdateOnly(uri,values,selection,selectedArgs);
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (SqliteException e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Turns the current fields into an update operation at once; getUri's table check applies here
     * too.
     */
    @Override
    protected void addToTransaction(ArrayList<ContentProviderOperation> operations) {
        final Uri uri=getUri();
        dbHelper.AddNewUpdateForTransaction(uri,values,selection,selectedArgs,operations);
    }
}
