package com.vallalor.utils;

import java.lang.reflect.Method;

/**
 * Calls methods of classes loaded at run time (plugins) by reflection.
 */
public class Reflector {
	private static Reflector instance;

	public static synchronized Reflector GetInstance() {
		if (instance == null) {
			instance = new Reflector();
		}
		return instance;
	}

	/**
	 * Calls a public static method with the given parameter types.
	 */
	public Object invokeStaticMethod(Class<?> cls, String name, Class<?>[] types, Object[] args) throws Exception {
		return cls.getMethod(name, types).invoke(null, args);
	}

	/**
	 * Calls the public method of that name and argument count and returns its int result (0 when
	 * it returns no number).
	 */
	public int invokeMethodForInteger(Object target, String name, Object[] args) throws Exception {
		int count = args == null ? 0 : args.length;
		for (Method m : target.getClass().getMethods()) {
			if (m.getName().equals(name) && m.getParameterTypes().length == count) {
				Object result = m.invoke(target, args);
				return result instanceof Number ? ((Number) result).intValue() : 0;
			}
		}
		throw new NoSuchMethodException(name);
	}
}
