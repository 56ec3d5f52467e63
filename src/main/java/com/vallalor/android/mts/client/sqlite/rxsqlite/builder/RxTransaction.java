/*
 * Wraps one writer builder so RxTransactionBuidler can ask it to append its operation to a shared
 * list; a null builder adds nothing.
 */
package com.vallalor.android.mts.client.sqlite.rxsqlite.builder;

import android.content.ContentProviderOperation;

import java.util.ArrayList;

/*package*/class RxTransaction {
    RxWriterBuilder builder;
    protected RxTransaction(RxWriterBuilder builder){
       this.builder=builder;
    }

    protected void addTo(ArrayList<ContentProviderOperation> operations){
        if(builder!=null){
            builder.addToTransaction(operations);
        }
    }
}
