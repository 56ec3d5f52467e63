/*
 * Keeps weak references to every registered TaskManager so they can be shut down together and then
 * awaited. waitAll polls on a shared handler until no live manager reports a count above zero,
 * then runs a done callback. Dead references are pruned during each scan.
 */
package com.vallalor.android.mts.client.common.location.infra;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TaskManagerRegistry {
	private static List<WeakReference<TaskManager>> managers;

	static {
		managers = new ArrayList<WeakReference<TaskManager>>();
	}

	public static void register(TaskManager manager) {
		synchronized (managers) {
			managers.add(new WeakReference<TaskManager>(manager));
		}
	}

	public static void waitAll(final Context context, final Runnable done,
			final int max, final int interval) {
		// Every live manager is shut down before polling begins; the list is cleared once polling ends.
		cancelAll(false);
		Runnable wait = new Runnable() {
			int count = 0;

			@Override
			public void run() {
				// count only increases while not idle; with max 3 the check runs up to four times,
				// about four intervals, before done runs anyway.
				if (!idle() && count++ < max) {
					Handlers.sharedHandler(context).postDelayed(this, interval);
				} else {
					synchronized (managers) {
						managers.clear();
					}
					done.run();
				}
			}
		};
		Handlers.sharedHandler(context).postDelayed(wait, interval);
	}

	private static void cancelAll(boolean clear) {
		synchronized (managers) {
			for (int i = 0; i < managers.size(); i++) {
				TaskManager manager = managers.get(i).get();
				if (manager != null) {
					manager.shutdown();
					continue;
				}

				// Decrementing i after the removal makes the loop revisit this index, which now
				// holds the next element.
				managers.remove(i--);
			}
			if (clear)
				managers.clear();
		}
	}

	private static boolean idle() {
		synchronized (managers) {
			for (int i = 0; i < managers.size(); i++) {
				TaskManager manager = managers.get(i).get();
				if (manager != null) {
					if (manager.count() > 0)
						return false;

					continue;
				}

				managers.remove(i--);
			}
			return true;
		}
	}
}
