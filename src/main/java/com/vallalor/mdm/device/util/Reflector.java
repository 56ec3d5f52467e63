package com.vallalor.mdm.device.util;

import java.lang.reflect.Method;

/**
 * Calls a (possibly hidden) method by name through reflection.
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
	 * Invokes the first method of that name and argument count found on the object's class or
	 * its superclasses.
	 */
	public Object invokeMethod(Object target, String name, Object[] args) throws Exception {
		int count = args == null ? 0 : args.length;
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(name) && m.getParameterTypes().length == count) {
					m.setAccessible(true);
					return m.invoke(target, args);
				}
			}
		}
		throw new NoSuchMethodException(name);
	}
}
