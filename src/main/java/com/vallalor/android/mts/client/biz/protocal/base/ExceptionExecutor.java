/*
 * Base for the error handlers that ErrorAction chains: getObservable emits this handler only if
 * isCatch accepts the throwable, then completes.
 */
package com.vallalor.android.mts.client.biz.protocal.base;

import rx.Observable;
import rx.Subscriber;

public abstract class ExceptionExecutor {
	/**
	 * Alias for the outer instance, since this inside the anonymous OnSubscribe refers to that
	 * object.
	 */
	ExceptionExecutor executor = this;

	public Observable<ExceptionExecutor> getObservable(final Throwable throwable) {

		return Observable.create(new Observable.OnSubscribe<ExceptionExecutor>() {
			@Override
			public void call(Subscriber<? super ExceptionExecutor> subscriber) {
				if (isCatch(throwable)) {
					subscriber.onNext(executor);
				}
				subscriber.onCompleted();
			}
		});
	}

	abstract boolean isCatch(Throwable throwable);

	abstract void execute(Throwable throwable);

}
