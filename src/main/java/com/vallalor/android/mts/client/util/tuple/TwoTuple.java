package com.vallalor.android.mts.client.util.tuple;

/**
 * Two values returned together.
 */
public class TwoTuple<A, B> {

	public final A first;
	public final B second;

	public TwoTuple(A a, B b) {
		first = a;
		second = b;
	}
}
