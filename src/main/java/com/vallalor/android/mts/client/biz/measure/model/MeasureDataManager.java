/*
 * Wraps the blocking MeasureImp query for saved measurements in an RxJava 1 Observable. No
 * scheduler is set here, so the query runs on whatever thread subscribes unless the caller adds
 * one.
 */
package com.vallalor.android.mts.client.biz.measure.model;

import android.content.Context;

import com.vallalor.android.mts.client.biz.Interface.MeasureInterface;
import com.vallalor.android.mts.client.biz.Interface.imp.MeasureImp;
import com.vallalor.android.mts.client.common.mvp.model.SimpleDataManager;
import com.vallalor.android.mts.client.sqlite.SqliteException;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;

public class MeasureDataManager extends SimpleDataManager {

    MeasureInterface measureInterfaceImp;

    public MeasureDataManager(Context context) {
        super(context);
        measureInterfaceImp = new MeasureImp(context);
    }

    /**
     * The Observable is cold: each subscription runs the query again.
     */
    public Observable<ArrayList<Measure>> getMeasuresFromLocal() {
        return Observable.create(new Observable.OnSubscribe<ArrayList<Measure>>() {
            @Override
            public void call(Subscriber<? super ArrayList<Measure>> subscriber) {
                try {
                    ArrayList<Measure> measures = measureInterfaceImp.getMeasureResults();
                    subscriber.onNext(measures);
                    subscriber.onCompleted();
                } catch (SqliteException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }


}
