package com.nortetia.lib.reflect;

/**
 * Base of the helpers that reach resources and classes by name.
 */
public class ReflectUtil {
}
