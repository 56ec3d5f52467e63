/*
 * Task that owns a TaskObservable created in its constructor and forwards observer registration to
 * it; subclasses publish progress and results through the final notify methods, which pass this
 * task as the source.
 */
package com.vallalor.android.mts.client.common.location.infra;

abstract public class ObservableTask extends Task {
	private TaskObservable observable;

	public ObservableTask() {
		observable = new TaskObservable();
	}

	public void registerObserver(TaskObserver observer) {
		this.observable.registerObserver(observer);
	}

	public void unregisterObserver(TaskObserver observer) {
		this.observable.unregisterObserver(observer);
	}

	final protected void notifyTaskResult(Object[] result) {
		this.observable.onTaskResult(this, result);
	}

	final protected void notifyTaskProgress(Object[] progress) {
		this.observable.onTaskProgress(this, progress);
	}
}
