package com.vallalor.android.mts.client.util;

import com.vallalor.android.mts.client.util.tuple.FourTuple;
import com.vallalor.android.mts.client.util.tuple.TwoTuple;

/**
 * Builds tuples.
 */
public class TupleUtil {

	public static <A, B> TwoTuple<A, B> tuple(A a, B b) {
		return new TwoTuple<A, B>(a, b);
	}

	public static <A, B, C, D> FourTuple<A, B, C, D> tuple(A a, B b, C c, D d) {
		return new FourTuple<A, B, C, D>(a, b, c, d);
	}
}
