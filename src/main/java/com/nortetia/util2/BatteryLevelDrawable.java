/*
 * A LevelListDrawable subtype whose static check lets callers tell it apart from other values.
 */
package com.nortetia.util2;

import android.graphics.drawable.LevelListDrawable;

public final class BatteryLevelDrawable extends LevelListDrawable {
   public static boolean isLevelDrawable(Object value) {
      return value instanceof BatteryLevelDrawable;
   }
}
