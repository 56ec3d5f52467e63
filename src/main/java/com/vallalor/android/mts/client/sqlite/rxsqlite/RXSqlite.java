/*
 * Static entry points for the Rx database builders: each method returns a new builder for the
 * given context, so separate calls never share settings. Chain setters on the result and call
 * build() to get an Observable, or wrap insert, update and delete builders in RxTransaction and
 * add them to a transaction builder.
 */
package com.vallalor.android.mts.client.sqlite.rxsqlite;

import android.content.Context;

import com.vallalor.android.mts.client.sqlite.rxsqlite.builder.RxDeleteBuilder;
import com.vallalor.android.mts.client.sqlite.rxsqlite.builder.RxInsertBuilder;
import com.vallalor.android.mts.client.sqlite.rxsqlite.builder.RxQueryBuilder;
import com.vallalor.android.mts.client.sqlite.rxsqlite.builder.RxTransactionBuidler;
import com.vallalor.android.mts.client.sqlite.rxsqlite.builder.RxUpdateBuilder;

public class RXSqlite {
    public static RxQueryBuilder query(Context context){
        return RxQueryBuilder.builder(context);
    }
    public static RxInsertBuilder insert(Context context){
        return RxInsertBuilder.builder(context);
    }
    public static RxUpdateBuilder update(Context context){
        return RxUpdateBuilder.builder(context);
    }
    public static RxDeleteBuilder delete(Context context){
        return RxDeleteBuilder.builder(context);
    }
    public static RxTransactionBuidler transaction(Context context){
        return RxTransactionBuidler.builder(context);
    }
}
