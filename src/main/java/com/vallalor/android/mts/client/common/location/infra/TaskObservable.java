package com.vallalor.android.mts.client.common.location.infra;

import android.database.Observable;

/**
 * 把任务的进度与结果分发给已注册的观察者
 */
public class TaskObservable extends Observable<TaskObserver> {

    public void onTaskProgress(ObservableTask task, Object[] progress) {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onTaskProgress(task, progress);
            }
        }
    }

    public void onTaskResult(ObservableTask task, Object[] result) {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onTaskResult(task, result);
            }
        }
    }
}
