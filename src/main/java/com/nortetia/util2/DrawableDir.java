/*
 * Pairs a drawable directory with the screen density it serves.
 */
package com.nortetia.util2;

import java.io.File;

public final class DrawableDir {
    public File dir;
    public int dpi;

    public DrawableDir(File dir, int dpi) {
	this.dir = dir;
	this.dpi = dpi;
    }
}
