/*
 * Builds a read as an Observable that emits one Cursor on the io scheduler and closes that cursor
 * when the subscription ends. The target is either raw SQL, which takes priority, or a table with
 * an optional row id. In both cases the columns, where clause and order are passed to
 * IndsDBHelper.query. Since the cursor does not outlive its subscription, subscribers should read
 * it inside onNext.
 */
package com.vallalor.android.mts.client.sqlite.rxsqlite.builder;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.vallalor.android.mts.client.sqlite.IndsDBProvider;
import com.vallalor.android.mts.client.sqlite.SqliteException;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class RxQueryBuilder extends RXOperationBuilder<Cursor> {
    private String table=null;
    private String id=null;
    private String sql=null;
    private String[] columns=null;
    private String selection=null;
    private String[] selectedArgs=null;
    private String order=null;

    private RxQueryBuilder(Context context) {
        super(context);
    }

    public static RxQueryBuilder builder(Context context){
        return new RxQueryBuilder(context);
    }

    public RxQueryBuilder table(String table){
        this.table=table;
        return this;
    }

    public RxQueryBuilder id(String id){
        this.id=id;
        return this;
    }

    /**
     * When sql is non-empty, getUri ignores table and id.
     */
    public RxQueryBuilder sql(String sql){
        this.sql=sql;
        return this;
    }

    public RxQueryBuilder columns(String[] columns){
        this.columns=columns;
        return this;
    }

    public RxQueryBuilder where(String where,String[] args){
        this.selection=where;
        this.selectedArgs=args;
        return this;
    }

    public RxQueryBuilder order(String order){
        this.order=order;
        return this;
    }

    /**
     * Picks the URI in priority order: the SQL string, then table with id, then the whole table.
     * For example, with sql set and table "a", the SQL URI wins. With neither sql nor table set,
     * it throws.
     */
    private Uri getUri(){
        Uri uri;
        if(!TextUtils.isEmpty(sql)){
            uri= IndsDBProvider.GenerateSqlStringUri(sql);
        }else if(TextUtils.isEmpty(table)){
            throw new RuntimeException("表名不可为空!");
        }else{
            boolean isNullId=TextUtils.isEmpty(id);
            uri=isNullId?IndsDBProvider.GenerateUri(table): IndsDBProvider.GenerateUri(table,id);
        }
        return uri;
    }

    @Override
    public Observable<Cursor> asObservable() {
        // Resolved once at build time, so a URI error is thrown from build() rather than sent to
        // onError.
        final Uri uri=getUri();
        // A one-slot array lets the subscribe code store the cursor and the unsubscribe action
        // close it. Each subscription gets its own slot.
        return Observable.defer(new Func0<Observable<Cursor>>() {
            @Override
            public Observable<Cursor> call() {
        final Cursor[] cursor=new Cursor[1];
        return Observable.create(new Observable.OnSubscribe<Cursor>() {
            @Override
            public void call(Subscriber<? super Cursor> subscriber) {
                try {
                    // The resolver may return a null cursor; that null is emitted as is, and both
                    // close checks skip it.
                    cursor[0] = dbHelper.query(uri, columns, selection, selectedArgs, order);
                    subscriber.onNext(cursor[0]);
                    subscriber.onCompleted();
                } catch (SqliteException e) {
                    // This closes whatever this subscription left in its slot before
                    // the error is reported.
                    if(cursor[0]!=null&&!cursor[0].isClosed()){
                        cursor[0].close();
                    }
                    subscriber.onError(e);
                }
            }
        }).doOnUnsubscribe(new Action0() {
            @Override
            public void call() {
                if(cursor[0]!=null&&!cursor[0].isClosed()){
                    cursor[0].close();
                }
            }
        });
            }
        }).subscribeOn(Schedulers.io());
    }
}
