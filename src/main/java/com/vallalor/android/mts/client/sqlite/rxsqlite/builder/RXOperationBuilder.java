/*
 * Base for the Rx builders: it owns an IndsDBHelper and caches the Observable from asObservable,
 * so each later build() returns that same Observable. Any checks asObservable makes are therefore
 * thrown from the first build().
 */
package com.vallalor.android.mts.client.sqlite.rxsqlite.builder;

import android.content.Context;

import com.vallalor.android.mts.client.sqlite.IndsDBHelper;

import rx.Observable;

/*package*/abstract class RXOperationBuilder<T> {
    final IndsDBHelper dbHelper;
    Observable<T> observable;

    protected RXOperationBuilder(Context context){
        dbHelper=new IndsDBHelper(context);
    }

    public Observable<T> build(){
        if(observable==null){
            observable=asObservable();
        }
        return observable;
    }

    protected abstract Observable<T> asObservable();
}
