package com.vallalor.android.mts.client.util.tuple;

/**
 * Four values kept together.
 */
public class FourTuple<A, B, C, D> {

	public final A first;
	public final B second;
	public final C third;
	public final D fourth;

	public FourTuple(A a, B b, C c, D d) {
		first = a;
		second = b;
		third = c;
		fourth = d;
	}
}
