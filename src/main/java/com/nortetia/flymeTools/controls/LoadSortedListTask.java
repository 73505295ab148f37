/*
 * On a background thread, loads the activity's items, sorts them with its comparator and builds
 * the adapter. Then, on the UI thread, it attaches the adapter and swaps the loading view for the
 * list. publishProgress is the hand-off between the two threads.
 */
package com.nortetia.flymeTools.controls;

import android.os.AsyncTask;
import android.view.View;

import java.util.Collections;

final class LoadSortedListTask extends AsyncTask {
    final SortListActivity activity;

    LoadSortedListTask(SortListActivity activity) {
        this.activity = activity;
    }

    protected final Object doInBackground(Object[] objects) {
        activity.data = activity.loadItems();
        Collections.sort(activity.data, activity.comparator);
        activity.adapter = activity.createAdapter(activity.data);
        this.publishProgress(100);//execute the progress event
        return null;
    }

    protected final void onProgressUpdate(Object[] objects) {
        activity.listView.setAdapter(activity.adapter);
        activity.loadingView.setVisibility(View.GONE);
        activity.listView.setVisibility(View.VISIBLE);
    }
}
