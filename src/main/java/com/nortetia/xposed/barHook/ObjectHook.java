package com.nortetia.xposed.barHook;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * State kept for one hooked object, usually an activity: creating one registers it for that
 * object, getObjectHook finds it again, removeObjectHook drops it (when the activity is
 * destroyed). Objects are held weakly.
 */
public class ObjectHook {
	private static final Map<Object, ObjectHook> HOOKS = new WeakHashMap<>();

	protected final Object thisObject;

	public ObjectHook(Object thisObject) {
		this.thisObject = thisObject;
		synchronized (HOOKS) {
			HOOKS.put(thisObject, this);
		}
	}

	public static ObjectHook getObjectHook(Object object) {
		synchronized (HOOKS) {
			return HOOKS.get(object);
		}
	}

	public static void removeObjectHook(Object object) {
		synchronized (HOOKS) {
			HOOKS.remove(object);
		}
	}
}
