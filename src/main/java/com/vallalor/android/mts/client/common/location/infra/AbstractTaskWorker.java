/*
 * Runs a task by wrapping its schedule call in a Runnable and handing it to an executor.
 * Background tasks use a host supplied by the subclass; other tasks use the immediate executor.
 * After schedule returns, its boolean result goes to the optional ExecuteCallback.
 */
package com.vallalor.android.mts.client.common.location.infra;

import java.util.concurrent.Executor;

abstract public class AbstractTaskWorker {
	abstract protected Executor getTaskHost(Task task);

	public void setExecuteCallback(ExecuteCallback callback) {
		this.executeCallback = callback;
	}

	public void execute(Task task) {
		Executor e = getExecutor(task);
		Runnable r = getRunnable(task);
		e.execute(r);
	}

	private ExecuteCallback executeCallback;

	final private Executor getExecutor(Task task) {
		// A background task whose host comes back null falls back to
		// TaskExecutor.IMMEDIATE_EXECUTOR.
		if (task.info.background) {
			Executor e = getTaskHost(task);
			if (e != null)
				return e;
		}
		return TaskExecutor.IMMEDIATE_EXECUTOR;
	}

	final private Runnable getRunnable(final Task task) {
		return new Runnable() {
			@Override
			public void run() {
				boolean unscheduled = task.schedule();
				if (executeCallback != null)
					executeCallback.onExecuted(task, unscheduled);
			}
		};
	}

	public static interface ExecuteCallback {
		public void onExecuted(Task task, boolean unscheduled);
	}
}
