/*
 * Declares a public class with no fields or methods.
 */
package com.nortetia.xposed.utils;

public class ExtResources {
}
