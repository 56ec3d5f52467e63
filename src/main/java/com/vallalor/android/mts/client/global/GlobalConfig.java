package com.vallalor.android.mts.client.global;

/**
 * JSON form of the stored configurations (client configs, alarm plans).
 */
public class GlobalConfig {

	public static <T> T fromJson(String json, Class<T> tClass) {
		return G.fromJson(json, tClass);
	}

	public static String toJson(Object object) {
		return G.toJson(object);
	}
}
