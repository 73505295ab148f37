/*
 * Stand-in for the Xposed framework (not served). It keeps each hook it is given; the host's part
 * (a test, the start example) calls a hooked member through invokeHooked, which runs the callbacks
 * the way the framework would: before hooks, the original unless one set a result or a throwable,
 * then after hooks in reverse order.
 */
package de.robv.android.xposed;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class XposedBridge {
	private static final Map<Member, List<XC_MethodHook>> HOOKS = new HashMap<>();

	private XposedBridge() {
	}

	public static void log(String text) {
		Log.i("Xposed", text);
	}

	public static void log(Throwable t) {
		Log.e("Xposed", Log.getStackTraceString(t));
	}

	public static synchronized XC_MethodHook.Unhook hookMethod(Member member, XC_MethodHook callback) {
		// Only the kind of member is checked; Xposed also refuses abstract methods and methods of
		// interfaces, which are kept here.
		if (!(member instanceof Method) && !(member instanceof Constructor)) {
			throw new IllegalArgumentException("Only methods and constructors can be hooked: " + member);
		}
		List<XC_MethodHook> list = HOOKS.get(member);
		if (list == null) {
			list = new ArrayList<>();
			HOOKS.put(member, list);
		}
		if (!list.contains(callback)) {
			list.add(callback);
		}
		return callback.new Unhook(member);
	}

	public static synchronized void unhookMethod(Member member, XC_MethodHook callback) {
		List<XC_MethodHook> list = HOOKS.get(member);
		if (list != null) {
			list.remove(callback);
		}
	}

	public static Set<XC_MethodHook.Unhook> hookAllConstructors(Class<?> hookClass, XC_MethodHook callback) {
		Set<XC_MethodHook.Unhook> unhooks = new HashSet<>();
		for (Constructor<?> constructor : hookClass.getDeclaredConstructors()) {
			unhooks.add(hookMethod(constructor, callback));
		}
		return unhooks;
	}

	public static Set<XC_MethodHook.Unhook> hookAllMethods(Class<?> hookClass, String methodName, XC_MethodHook callback) {
		Set<XC_MethodHook.Unhook> unhooks = new HashSet<>();
		for (Method method : hookClass.getDeclaredMethods()) {
			if (method.getName().equals(methodName)) {
				unhooks.add(hookMethod(method, callback));
			}
		}
		return unhooks;
	}

	/** The callbacks kept for a member, in the order they were given. */
	public static synchronized List<XC_MethodHook> getHooks(Member member) {
		List<XC_MethodHook> list = HOOKS.get(member);
		return list == null ? new ArrayList<XC_MethodHook>() : new ArrayList<>(list);
	}

	/** Calls the member without its hooks. */
	public static Object invokeOriginalMethod(Member member, Object thisObject, Object[] args)
			throws IllegalAccessException, InvocationTargetException, InstantiationException {
		if (args == null) {
			args = new Object[0];
		}
		if (member instanceof Method) {
			Method method = (Method) member;
			method.setAccessible(true);
			return method.invoke(thisObject, args);
		}
		Constructor<?> constructor = (Constructor<?>) member;
		constructor.setAccessible(true);
		return constructor.newInstance(args);
	}

	/** Calls the member as the hooked process would: through every kept callback. */
	public static Object invokeHooked(Member member, Object thisObject, Object... args) throws Throwable {
		List<XC_MethodHook> hooks = getHooks(member);
		XC_MethodHook.MethodHookParam param = new XC_MethodHook.MethodHookParam();
		param.method = member;
		param.thisObject = thisObject;
		param.args = args == null ? new Object[0] : args;
		int done = 0;
		for (; done < hooks.size(); done++) {
			try {
				hooks.get(done).beforeHookedMethod(param);
			} catch (Throwable t) {
				log(t);
				param.returnEarly = false;
				continue;
			}
			if (param.returnEarly) {
				done++;
				break;
			}
		}
		if (!param.returnEarly) {
			try {
				Object result = invokeOriginalMethod(member, thisObject, param.args);
				// Before hooks of a constructor see the thisObject handed to invokeHooked, and
				// only after hooks get the new instance; in Xposed, before hooks already get the
				// object being built.
				if (member instanceof Constructor) {
					param.thisObject = result;
				}
				param.setResult(result);
			} catch (InvocationTargetException e) {
				param.setThrowable(e.getCause());
			}
		}
		for (int i = done - 1; i >= 0; i--) {
			Object lastResult = param.getResult();
			Throwable lastThrowable = param.getThrowable();
			try {
				hooks.get(i).afterHookedMethod(param);
			} catch (Throwable t) {
				log(t);
				if (lastThrowable == null) {
					param.setResult(lastResult);
				} else {
					param.setThrowable(lastThrowable);
				}
			}
		}
		if (param.hasThrowable()) {
			throw param.getThrowable();
		}
		return param.getResult();
	}
}
