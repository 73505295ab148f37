/*
 * Scrolls the activity's list to the section for the touched sidebar letter, using its first
 * character as the section. Nothing happens before the adapter is loaded, or when the adapter
 * returns -1.
 */
package com.nortetia.flymeTools.controls;

final class SidebarLetterListener implements LetterTouchListener {
    final SortListActivity activity;

    SidebarLetterListener(SortListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLetterTouched(String letter) {
        if (activity.adapter != null) {
            int position = activity.adapter.getPositionForSection(letter.charAt(0));
            if (position != -1) {
                activity.listView.setSelection(position);
            }
        }
    }
}
