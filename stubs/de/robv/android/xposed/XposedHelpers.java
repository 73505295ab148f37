/*
 * Stand-in for the Xposed framework (not served): its reflection helpers, doing real reflection.
 * A missing class, field or method throws as the framework does (ClassNotFoundError,
 * NoSuchFieldError, NoSuchMethodError); an exception from a called method comes back wrapped in
 * InvocationTargetError.
 */
package de.robv.android.xposed;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public final class XposedHelpers {
	private static final Map<Object, Map<String, Object>> ADDITIONAL_FIELDS = new WeakHashMap<>();

	private XposedHelpers() {
	}

	public static final class ClassNotFoundError extends Error {
		public ClassNotFoundError(String message, Throwable cause) {
			super(message, cause);
		}
	}

	public static final class InvocationTargetError extends Error {
		public InvocationTargetError(Throwable cause) {
			super(cause);
		}
	}

	public static Class<?> findClass(String className, ClassLoader classLoader) {
		// A null loader falls back to this class's own loader; Xposed falls back to the boot class
		// loader.
		if (classLoader == null) {
			classLoader = XposedHelpers.class.getClassLoader();
		}
		try {
			return Class.forName(className, false, classLoader);
		} catch (ClassNotFoundException e) {
			// A nested class may be written Outer.Inner, as the framework also takes it.
			int dot = className.lastIndexOf('.');
			// Only the last dot is tried as '$' here; Xposed also resolves deeper nesting,
			// primitive and array names.
			if (dot > 0) {
				try {
					return Class.forName(className.substring(0, dot) + '$' + className.substring(dot + 1), false, classLoader);
				} catch (ClassNotFoundException ignored) {
				}
			}
			throw new ClassNotFoundError(className, e);
		}
	}

	public static Field findField(Class<?> clazz, String fieldName) {
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(fieldName);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException ignored) {
			}
		}
		throw new NoSuchFieldError(clazz.getName() + "#" + fieldName);
	}

	public static Method findMethodExact(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
		try {
			Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
			method.setAccessible(true);
			return method;
		} catch (NoSuchMethodException e) {
			throw new NoSuchMethodError(clazz.getName() + "#" + methodName);
		}
	}

	public static XC_MethodHook.Unhook findAndHookMethod(Class<?> clazz, String methodName, Object... parameterTypesAndCallback) {
		if (parameterTypesAndCallback.length == 0
				|| !(parameterTypesAndCallback[parameterTypesAndCallback.length - 1] instanceof XC_MethodHook)) {
			throw new IllegalArgumentException("no callback defined");
		}
		XC_MethodHook callback = (XC_MethodHook) parameterTypesAndCallback[parameterTypesAndCallback.length - 1];
		Class<?>[] types = new Class<?>[parameterTypesAndCallback.length - 1];
		for (int i = 0; i < types.length; i++) {
			Object type = parameterTypesAndCallback[i];
			if (type instanceof Class) {
				types[i] = (Class<?>) type;
			} else if (type instanceof String) {
				types[i] = findClass((String) type, clazz.getClassLoader());
			} else {
				throw new ClassNotFoundError("parameter type must be a Class or a class name: " + type, null);
			}
		}
		return XposedBridge.hookMethod(findMethodExact(clazz, methodName, types), callback);
	}

	public static XC_MethodHook.Unhook findAndHookMethod(String className, ClassLoader classLoader, String methodName, Object... parameterTypesAndCallback) {
		return findAndHookMethod(findClass(className, classLoader), methodName, parameterTypesAndCallback);
	}

	private static boolean fits(Class<?>[] types, Object[] args) {
		if (types.length != args.length) {
			return false;
		}
		for (int i = 0; i < types.length; i++) {
			if (!fits(types[i], args[i])) {
				return false;
			}
		}
		return true;
	}

	private static boolean fits(Class<?> type, Object arg) {
		if (arg == null) {
			return !type.isPrimitive();
		}
		if (!type.isPrimitive()) {
			return type.isInstance(arg);
		}
		Class<?> c = arg.getClass();
		if (type == int.class) {
			return c == Integer.class || c == Short.class || c == Byte.class || c == Character.class;
		}
		if (type == long.class) {
			return c == Long.class || c == Integer.class || c == Short.class || c == Byte.class || c == Character.class;
		}
		// A Character is refused here for float, and below for double, though Java widening, which
		// Xposed's matching follows, takes char to both.
		if (type == float.class) {
			return c == Float.class || c == Long.class || c == Integer.class || c == Short.class || c == Byte.class;
		}
		if (type == double.class) {
			return c == Double.class || c == Float.class || c == Long.class || c == Integer.class || c == Short.class || c == Byte.class;
		}
		if (type == boolean.class) {
			return c == Boolean.class;
		}
		if (type == short.class) {
			return c == Short.class || c == Byte.class;
		}
		if (type == char.class) {
			return c == Character.class;
		}
		return c == Byte.class;
	}

	/**
	 * Takes the first fitting method in reflection order; Xposed picks the most specific match
	 * among all that fit.
	 */
	private static Method findMethod(Class<?> clazz, String methodName, Object[] args, boolean wantStatic) {
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			for (Method method : c.getDeclaredMethods()) {
				if (method.getName().equals(methodName) && fits(method.getParameterTypes(), args)
						&& (!wantStatic || Modifier.isStatic(method.getModifiers()))) {
					method.setAccessible(true);
					return method;
				}
			}
		}
		for (Class<?> c : clazz.getInterfaces()) {
			for (Method method : c.getMethods()) {
				if (method.getName().equals(methodName) && fits(method.getParameterTypes(), args)) {
					return method;
				}
			}
		}
		throw new NoSuchMethodError(clazz.getName() + "#" + methodName);
	}

	private static Object invoke(Member member, Object target, Object[] args) {
		try {
			if (member instanceof Method) {
				return ((Method) member).invoke(target, args);
			}
			return ((Constructor<?>) member).newInstance(args);
		} catch (InvocationTargetException e) {
			throw new InvocationTargetError(e.getCause());
		} catch (IllegalAccessException | InstantiationException e) {
			throw new IllegalAccessError(e.getMessage());
		}
	}

	public static Object callMethod(Object obj, String methodName, Object... args) {
		return invoke(findMethod(obj.getClass(), methodName, args, false), obj, args);
	}

	public static Object callStaticMethod(Class<?> clazz, String methodName, Object... args) {
		return invoke(findMethod(clazz, methodName, args, true), null, args);
	}

	public static Object newInstance(Class<?> clazz, Object... args) {
		// The first fitting constructor in reflection order wins; Xposed picks the most specific
		// one.
		for (Constructor<?> constructor : clazz.getDeclaredConstructors()) {
			if (fits(constructor.getParameterTypes(), args)) {
				constructor.setAccessible(true);
				return invoke(constructor, null, args);
			}
		}
		throw new NoSuchMethodError(clazz.getName() + "#<init>");
	}

	private static Object get(Class<?> clazz, String fieldName, Object obj) {
		try {
			return findField(clazz, fieldName).get(obj);
		} catch (IllegalAccessException e) {
			throw new IllegalAccessError(e.getMessage());
		}
	}

	private static void set(Class<?> clazz, String fieldName, Object obj, Object value) {
		try {
			findField(clazz, fieldName).set(obj, value);
		} catch (IllegalAccessException e) {
			throw new IllegalAccessError(e.getMessage());
		}
	}

	public static Object getObjectField(Object obj, String fieldName) {
		return get(obj.getClass(), fieldName, obj);
	}

	public static void setObjectField(Object obj, String fieldName, Object value) {
		set(obj.getClass(), fieldName, obj, value);
	}

	public static int getIntField(Object obj, String fieldName) {
		// The boxed value is cast, so a byte, short or char field throws ClassCastException;
		// Xposed uses Field.getInt, which widens them.
		return (Integer) get(obj.getClass(), fieldName, obj);
	}

	public static void setIntField(Object obj, String fieldName, int value) {
		set(obj.getClass(), fieldName, obj, value);
	}

	public static float getFloatField(Object obj, String fieldName) {
		// Likewise only a float field passes the cast; Xposed's Field.getFloat also widens int,
		// long and smaller fields.
		return (Float) get(obj.getClass(), fieldName, obj);
	}

	public static void setFloatField(Object obj, String fieldName, float value) {
		set(obj.getClass(), fieldName, obj, value);
	}

	public static boolean getBooleanField(Object obj, String fieldName) {
		return (Boolean) get(obj.getClass(), fieldName, obj);
	}

	public static void setBooleanField(Object obj, String fieldName, boolean value) {
		set(obj.getClass(), fieldName, obj, value);
	}

	public static Object getStaticObjectField(Class<?> clazz, String fieldName) {
		return get(clazz, fieldName, null);
	}

	public static void setStaticObjectField(Class<?> clazz, String fieldName, Object value) {
		set(clazz, fieldName, null, value);
	}

	public static boolean getStaticBooleanField(Class<?> clazz, String fieldName) {
		return (Boolean) get(clazz, fieldName, null);
	}

	public static void setStaticBooleanField(Class<?> clazz, String fieldName, boolean value) {
		set(clazz, fieldName, null, value);
	}

	public static Object getAdditionalInstanceField(Object obj, String key) {
		synchronized (ADDITIONAL_FIELDS) {
			Map<String, Object> fields = ADDITIONAL_FIELDS.get(obj);
			return fields == null ? null : fields.get(key);
		}
	}

	public static Object setAdditionalInstanceField(Object obj, String key, Object value) {
		synchronized (ADDITIONAL_FIELDS) {
			Map<String, Object> fields = ADDITIONAL_FIELDS.get(obj);
			if (fields == null) {
				fields = new HashMap<>();
				ADDITIONAL_FIELDS.put(obj, fields);
			}
			return fields.put(key, value);
		}
	}
}
