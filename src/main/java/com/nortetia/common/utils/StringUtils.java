/*
 * Provides static string helpers: null-aware equality, emptiness checks and integer parsing that
 * falls back to a default.
 */
package com.nortetia.common.utils;

public class StringUtils {
	public static boolean equals(String str1, String str2) {
		// Treats two null strings as equal.
		return equals(str1, str2, true);
	}

	/**
	 * Two nulls yield nullIsEquals; exactly one null yields false, because equals on the non-null
	 * side never matches null.
	 */
	public static boolean equals(String str1, String str2, boolean nullIsEquals) {
		boolean result = nullIsEquals;
		if (str1 != null || str2 != null) {
			if (str1 != null) {
				result = str1.equals(str2);
			} else if (str2 != null) {
				result = str2.equals(str1);
			} else {
				result = false;
			}
		}
		return result;
	}
	
	public static boolean isNotEmpty(String str){
		return str!=null && str.length()>0;
	}
	
	public static boolean isNullOrEmpty(String str){
		return str==null || str.length()<=0;
	}
	
	/**
	 * Any parse failure, including null input or text such as "12a", returns defaultValue instead
	 * of throwing.
	 */
	public static int toInt(String value,int defaultValue){
		int result=defaultValue;
		try{
			result=Integer.parseInt(value);
		}catch(Throwable e){
		}
		return result;
	}
}
