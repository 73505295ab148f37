/*
 * Declares an empty final class with no fields or methods.
 */
package com.nortetia.flymeTools;

public final class Placeholder {
}
