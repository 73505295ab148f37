/*
 * When a row in ActivityListActivity's list is tapped, opens ActivitySettingActivity and passes
 * the app name, the package name and the tapped activity's name as extras.
 */
package com.nortetia.flymeTools.app;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.nortetia.util.PinyinItem;

final class ActivityItemClickListener implements AdapterView.OnItemClickListener {

    final ActivityListActivity activity;


    ActivityItemClickListener(final ActivityListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position,
                                  long id) {
        // Reads the item at the tapped position from the list's own adapter, so those items must
        // be PinyinItem instances. Their getName value becomes activityName.
        String activityName = ((PinyinItem) activity.getListView().getAdapter().getItem(position)).getName();

        Intent intent = new Intent();
        // The extra keys are plain string literals, so the receiving activity must read them under
        // exactly these names.
        intent.putExtra("appName", activity.appName);
        intent.putExtra("packageName", activity.packageName);
        intent.putExtra("activityName", activityName);
        intent.setClass(activity, ActivitySettingActivity.class);

        activity.startActivity(intent);
    }

}
