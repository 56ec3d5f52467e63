/*
 * Static helpers that read one element of an Object[] parameter array by index. Each returns the
 * given default when the array is null, the index is too large, the element is null or it has the
 * wrong type.
 */
package com.vallalor.android.mts.client.common.location.infra;

final public class Params {
	final static public int[] getDimension(Object[] params, int index,
			int[] defValue) {
		if (params == null)
			return defValue;
		// Only the upper bound is checked, so a negative index throws
		// ArrayIndexOutOfBoundsException.
		if (params.length <= index || params[index] == null)
			return defValue;

		if (params[index] instanceof int[]) {
			int[] value = (int[]) params[index];
			// Arrays with fewer than two elements fall back: {5} yields defValue, while {3, 4} is
			// returned as the same array object.
			if (value.length > 1)
				return value;
		}

		return defValue;
	}

	final static public String getString(Object[] params, int index,
			String defValue) {
		if (params == null)
			return defValue;
		if (params.length <= index || params[index] == null)
			return defValue;
		if (params[index] instanceof String) {
			String value = (String) params[index];
			return value;
		}
		return defValue;
	}

	final static public boolean getBoolean(Object[] params, int index,
			boolean defValue) {
		if (params == null)
			return defValue;
		if (params.length <= index || params[index] == null)
			return defValue;
		if (params[index] instanceof Boolean) {
			boolean value = (Boolean) params[index];
			return value;
		}
		return defValue;
	}

	final static public Object getObject(Object[] params, int index,
			Object defValue) {
		if (params == null)
			return defValue;
		if (params.length <= index || params[index] == null)
			return defValue;
		return params[index];
	}
}
