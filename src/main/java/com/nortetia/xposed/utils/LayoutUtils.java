/*
 * Helpers for hooked layouts. One checks whether a resource exists, and the others collapse a view
 * so it takes no space, either a view passed directly or one looked up by id name in an inflated
 * layout.
 */
package com.nortetia.xposed.utils;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import de.robv.android.xposed.callbacks.XC_LayoutInflated;

public class LayoutUtils {
    public static boolean existResources(Resources res, String name, String defType, String defPackage) {
        boolean exist = false;
        try {
            // getIdentifier returns 0 for an unknown resource, so only a positive id counts as
            // existing. Exceptions are logged and give false.
            exist = res.getIdentifier(name, defType, defPackage) > 0;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return exist;
    }

    /**
     * Besides setting the view to GONE, this zeroes its size, padding, weight and margins, so it
     * takes no space even if it is made visible again. A null view is ignored.
     */
    public static void hideIcon(View view) {
        if (view != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = 0;
            layoutParams.height = 0;
            view.setVisibility(View.GONE);
            view.setPadding(0, 0, 0, 0);
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) layoutParams).weight = 0f;
            }
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(0, 0, 0, 0);
            }
            // Reassigning the params makes the parent lay the view out again with the zeroed
            // values.
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * The id is resolved in the given package through the inflated layout's resources. Any
     * exception is logged and the layout is left as it was.
     */
    public static void hideIcon(XC_LayoutInflated.LayoutInflatedParam liparam, String idName, String packageName) {
        try {
            int viewId = liparam.res.getIdentifier(idName, "id", packageName);
            View view = liparam.view.findViewById(viewId);
            hideIcon(view);
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }
}
