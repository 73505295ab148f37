/*
 * Finds members by name and makes them accessible. Methods are tried with the public lookup first,
 * then among the class's own declared methods; fields are found by walking up the superclass
 * chain. findMethod takes a previously found Method, so a caller can keep the result in a field
 * and skip the lookup next time.
 */
package com.nortetia.util2;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection on fields and methods that the framework hides: found in the class or its
 * superclasses, made accessible.
 */
public final class ReflectFieldUtils {
	private ReflectFieldUtils() {
	}

	/**
	 * The cached method when there is one, else the public or declared method of the class.
	 */
	public static Method findMethod(Method cached, Class cls, String name, Class[] params) {
		if (cached != null) {
			return cached;
		}
		Method method;
		try {
			// getMethod covers public methods, inherited ones included; getDeclaredMethod then
			// covers non-public methods of cls itself, but not those of its superclasses.
			method = cls.getMethod(name, params);
		} catch (NoSuchMethodException e) {
			try {
				method = cls.getDeclaredMethod(name, params);
			} catch (NoSuchMethodException e2) {
				return null;
			}
		}
		method.setAccessible(true);
		return method;
	}

	/**
	 * True when the call ran and did not return false.
	 */
	public static boolean invokeMethod(Method method, Object target, Object... args) {
		if (method == null) {
			return false;
		}
		try {
			Object result = method.invoke(target, args);
			// A void method returns null and so counts as true; only Boolean.FALSE, a null method
			// or a thrown exception give false.
			return !Boolean.FALSE.equals(result);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private static Field findField(Class cls, String name) throws NoSuchFieldException {
		// The most derived class is searched first, so a field that shadows a same-named
		// superclass field is the one returned.
		for (Class c = cls; c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(cls.getName() + "." + name);
	}

	public static Object getFieldValue(Object target, String name) throws NoSuchFieldException, IllegalAccessException {
		return findField(target.getClass(), name).get(target);
	}

	public static boolean getBooleanField(Object target, String name) throws NoSuchFieldException, IllegalAccessException {
		// Uses the target's runtime class; getBoolean throws IllegalArgumentException when the
		// field is not a boolean.
		return findField(target.getClass(), name).getBoolean(target);
	}
}
