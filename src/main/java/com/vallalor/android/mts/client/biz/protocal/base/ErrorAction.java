/*
 * Sends an error to the first matching ExceptionExecutor: each added executor is asked in order,
 * and ErrorAction itself, which matches everything and prints the stack trace, comes last.
 */
package com.vallalor.android.mts.client.biz.protocal.base;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ErrorAction extends ExceptionExecutor
		implements Action1<Throwable> {

	ArrayList<ExceptionExecutor> executors = new ArrayList<ExceptionExecutor>();
	
	/**
	 * Returns this for chaining; executors added earlier take priority.
	 */
	public ErrorAction addExecutor(ExceptionExecutor executor){
		executors.add(executor);
		return this;
	}
	
	@Override
	boolean isCatch(Throwable throwable) {
		return true;
	}

	@Override
	void execute(Throwable throwable) {
		throwable.printStackTrace();// 打印异常
	}

	@Override
	public void call(final Throwable throwable) {
		Observable<ExceptionExecutor> observable = Observable.empty();
		
		for (ExceptionExecutor executor : executors) {
			observable = observable.concatWith(executor.getObservable(throwable));
		}
		observable = observable.concatWith(getObservable(throwable));
		
		// firstOrDefault stops at the first executor that emits, so later isCatch checks never
		// run; execute then runs on the Android main thread.
		observable.firstOrDefault(null)
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Action1<ExceptionExecutor>() {
			@Override
			public void call(ExceptionExecutor exceptionExecutor) {
				if (exceptionExecutor != null) {
					exceptionExecutor.execute(throwable);
				}
			}
		});
	}
}
