package com.vallalor.android.mts.client.sqlite.rxsqlite.builder;

import android.content.ContentProviderOperation;
import android.content.Context;

import java.util.ArrayList;

 /**
  * Base for builders whose operation can go into a batch; subclasses append their operation
  * through addToTransaction.
  */
 abstract class RxWriterBuilder<T> extends RXOperationBuilder<T> {

    protected RxWriterBuilder(Context context) {
        super(context);
    }

    /**
     * Creates a transaction from the current builder.
     *
     * @return transaction builder
     */
    RxTransaction transaction() {
        return new RxTransaction(this);
    }

    /**
     * Add the current operation to the transaction batch.
     *
     * @param batch transaction batch
     */
    protected abstract void addToTransaction(ArrayList<ContentProviderOperation> batch);
}
