/*
 * Switches the background screen between orientations from the popup menu. Any item other than
 * horizontal_screen means portrait, and the image reloads only when the orientation actually
 * changes.
 */
package com.nortetia.flymeTools.base;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.nortetia.flymeTools.R;

final class PopupMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    final BgSettingActivity activity;

    PopupMenuItemListener(BgSettingActivity activity){
        this.activity=activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        item.setChecked(true);
        boolean horiz=item.getItemId()==R.id.horizontal_screen;

        if (activity.horizontalScreen!=horiz){
            activity.horizontalScreen=horiz;
            activity.refreshBackground();
        }
        return false;
    }
}
