/*
 * Result holder: a map of drawables keyed by lower-cased icon file name, plus a level-list
 * drawable filled by level range.
 */
package com.nortetia.util2;

import java.util.HashMap;

public final class BatteryIconSet {
   public BatteryLevelDrawable levelDrawable;
   public HashMap drawableMap = new HashMap();

   public BatteryIconSet() {
      this.levelDrawable = new BatteryLevelDrawable();
   }
}
