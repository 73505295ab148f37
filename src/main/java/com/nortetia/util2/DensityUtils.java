/*
 * Converts between dp and px using the display density of the given resources. The Context
 * overloads delegate to the Resources ones.
 */
package com.nortetia.util2;

import android.content.Context;
import android.content.res.Resources;

public final class DensityUtils {

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    public static int dpToPx(Context context, float dpValue) {
        return dpToPx(context.getResources(), dpValue);
    }

    public static int dpToPx(Resources resources, float dpValue) {
        float scale = resources.getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 10.3dp at density 2.0 gives 20.6 + 0.5, cast to 21. pxToDp returns an unrounded float.
        return (int) (dpValue * scale + 0.5f);
    }

    public static float pxToDp(Context context, float pxValue) {
        return pxToDp(context.getResources(), pxValue);
    }

    public static float pxToDp(Resources resources, float pxValue) {
        final float scale = resources.getDisplayMetrics().density;
        return (pxValue / scale);
    }

}
