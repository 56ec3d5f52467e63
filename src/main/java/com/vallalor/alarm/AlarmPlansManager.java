package com.vallalor.alarm;

import java.util.List;

/**
 * Holds the repeat plans last handed to the alarm service, with a flag telling whether they are
 * new, so a restarted timer service can schedule them again.
 */
public class AlarmPlansManager {

	private static TwoTuple<List<RepeatAlarmPlan>, Boolean> twoTuple;

	public static synchronized void create(List<RepeatAlarmPlan> plans, boolean isNew) {
		twoTuple = new TwoTuple<List<RepeatAlarmPlan>, Boolean>(plans, isNew);
	}

	public static synchronized TwoTuple<List<RepeatAlarmPlan>, Boolean> getTwoTuple() {
		return twoTuple;
	}

	public static class TwoTuple<A, B> {
		public final A a;
		public final B b;

		public TwoTuple(A a, B b) {
			this.a = a;
			this.b = b;
		}
	}
}
