/*
 * Callbacks around a memory clear; clearPackage returns whether a given package may be killed.
 */
package com.nortetia.flymeTools.controls;

public interface ClearListener {

    void clearBegin();

    void clearEnd();

    boolean clearPackage(String name);
}
