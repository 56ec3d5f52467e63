/*
 * Schedules tasks under keys with parameters and a background flag; also looks up, unschedules,
 * reschedules, cancels and counts them.
 */
package com.vallalor.android.mts.client.common.location.infra;

public interface TaskScheduler {
	Task scheduled(String key);

	Task schedule(boolean backgroundFetch, String key, Task task,
			Object... params);

	void unschedule(Task task);

	void reschedule(Task task);

	void cancelAll();

	int count();
}
