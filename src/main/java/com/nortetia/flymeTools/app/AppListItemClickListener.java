/*
 * Forwards a tap on a list row to AppListActivity.openItem with the tapped position. The parent
 * view, the row view and the id are ignored.
 */
package com.nortetia.flymeTools.app;

import android.view.View;
import android.widget.AdapterView;

final class AppListItemClickListener implements AdapterView.OnItemClickListener
{
    final AppListActivity activity;


    AppListItemClickListener(final AppListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        activity.openItem(position);
    }
}
