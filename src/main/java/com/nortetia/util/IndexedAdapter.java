/*
 * List adapter over PinyinItem objects that shows each item's name in the row's text1 view and
 * maps section letters to list positions. getView hands each row to bindView, which subclasses can
 * override. setItems swaps the backing list and refreshes the view.
 */
package com.nortetia.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.List;

public class IndexedAdapter extends BaseAdapter implements SectionIndexer {
	protected List items = null;
	/**
	 * Set to the platform one-line row only by the constructor taking a byte; otherwise it keeps
	 * its default of 0.
	 */
	protected int layoutRes;
	protected Context context;
	protected final LayoutInflater inflater;
	
	public IndexedAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * The byte argument is unused and only selects this overload.
	 */
	public IndexedAdapter(Context context, List items, byte ignored) {
		this.context = context;
		this.items = items;
		layoutRes = android.R.layout.simple_list_item_1;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	protected View bindView(View convertView, PinyinItem item) {
		// A recycled row is reused when the list supplies one; otherwise a new row is inflated
		// without a parent.
		View view = (convertView != null ? convertView : inflater.inflate(layoutRes, null));
		TextView text = (TextView)view.findViewById(android.R.id.text1);
		text.setText(item.getName());
		return view;
	}

	public final void setItems(List items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Scans linearly for the first item whose uppercased section starts with the section value
	 * compared as a char code, so 66 matches the first "B" item. It returns -1 when no item
	 * matches.
	 */
	public int getPositionForSection(int section) {
	     for (int i = 0;	i < getCount(); i++) {
	          String itemSection = ((PinyinItem) items.get(i)).getSection().toUpperCase();
	          char firstChar = itemSection.charAt(0);
	          if (firstChar == section) {
	               return i;
	          }
	     }
	     return -1;
	}

	public int getSectionForPosition(int position) {
		// Returns the first character of the section as a char code, the same encoding that
		// getPositionForSection takes.
		return ((PinyinItem) items.get(position)).getSection().charAt(0);
	}

	public Object[] getSections() {
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindView(convertView, (PinyinItem) items.get(position));
	}
}
