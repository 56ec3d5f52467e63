/*
 * Receives a task's progress values and result, each with the task itself.
 */
package com.vallalor.android.mts.client.common.location.infra;

abstract public interface TaskObserver {
	public void onTaskProgress(Task task, Object[] progress);

	public void onTaskResult(Task task, Object[] result);
}
