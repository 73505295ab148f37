/*
 * The contract that list entries implement so that generic lists can sort and filter them.
 */
package com.nortetia.lib.sort;

/**
 * An item of a sorted list: its shown name and the key it is sorted and filtered by.
 */
public interface SortItem {
	String getName();

	String getSortKey();
}
