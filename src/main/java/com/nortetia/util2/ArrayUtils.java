package com.nortetia.util2;

/**
 * Linear search that returns the index of the first element equal to value by equals, or -1 for a
 * null value, a null or empty array, or no match; for example, indexOf({"a","b","a"}, "a") gives
 * 0.
 */
public final class ArrayUtils {
   public static int indexOf(Object[] array, Object value) {
      int index = 0;
      if(value != null) {
         if(array != null && array.length != 0) {
            while(index < array.length) {
               if(value.equals(array[index])) {
                  return index;
               }

               ++index;
            }

            return -1;
         } else {
            return -1;
         }
      } else {
         return -1;
      }
   }
}
