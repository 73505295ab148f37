/*
 * Declares an empty utility class with no fields or methods.
 */
package com.nortetia.common.utils;

public class PreferenceUtils {
}
