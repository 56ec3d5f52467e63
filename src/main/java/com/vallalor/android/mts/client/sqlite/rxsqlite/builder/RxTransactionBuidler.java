/*
 * Collects operations from RxTransaction wrappers into one list and, when subscribed on the io
 * scheduler, applies them with a single DoTransacetion call, emitting true on success.
 */
package com.vallalor.android.mts.client.sqlite.rxsqlite.builder;

import android.content.ContentProviderOperation;
import android.content.Context;

import com.vallalor.android.mts.client.sqlite.SqliteException;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class RxTransactionBuidler extends RXOperationBuilder<Boolean> {
    /**
     * Filled as add() is called, not at subscription; every subscription applies the whole list
     * again.
     */
    private ArrayList<ContentProviderOperation> operations=new ArrayList<>();
    private RxTransactionBuidler(Context context) {
        super(context);
    }

    public static RxTransactionBuidler builder(Context context){
        return new RxTransactionBuidler(context);
    }

    /**
     * The wrapped builder's checks run here, so an invalid builder throws from add(); a null
     * transaction is skipped.
     */
    public RxTransactionBuidler add(RxTransaction transaction){
        if(transaction!=null){
            transaction.addTo(this.operations);
        }
        return this;
    }

    @Override
    public Observable<Boolean> asObservable() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    // With nothing added the provider is never called, yet subscribers still get
                    // true, so an empty transaction succeeds.
                    if(operations.size()>0){
                        dbHelper.DoTransacetion(operations);
                    }
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (SqliteException e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io());
    }
}
