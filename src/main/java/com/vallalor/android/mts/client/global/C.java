package com.vallalor.android.mts.client.global;

/**
 * The signed-in user's stored values (phone number, enterprise, location type...), kept in the
 * default SharedPreferences by AppPreferences; a reset (A.ResetSystem) clears them.
 */
public class C extends AppPreferences {

	private static C instance;

	private C() {
	}

	public static synchronized C GetInstance() {
		if (instance == null)
			instance = new C();
		return instance;
	}
}
