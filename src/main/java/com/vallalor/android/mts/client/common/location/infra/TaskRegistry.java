/*
 * Store of tasks: register, unregister, membership, count, listing, and lookup by key.
 */
package com.vallalor.android.mts.client.common.location.infra;

import java.util.Collection;

public interface TaskRegistry {
	Task register(Task task);

	Task unregister(Task task);

	boolean registered(Task task);

	int count();

	Collection<Task> queryAll();

	Task query(String key);
}
