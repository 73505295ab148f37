/*
 * Looks up a drawable by resource name in the given package and loads it. Returns null when the
 * name is unknown or loading throws.
 */
package com.nortetia.util2;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.nortetia.lib.reflect.ReflectUtil;

public final class DrawableLoader extends ReflectUtil {

    public static Drawable loadDrawable(Resources resources, String resId, String origPkgName) {
        try {
            int id = resources.getIdentifier(resId, "drawable", origPkgName);
            // getIdentifier returns 0 for an unknown name, so 0 means not found.
            if (id != 0) {
                return resources.getDrawable(id);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

}
