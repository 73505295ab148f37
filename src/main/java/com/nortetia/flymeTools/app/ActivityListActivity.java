/*
 * Lists the activities an app declares, using the package name from the intent, and passes each
 * one as a PinyinItem to SortListActivity through an IndexedAdapter. Taps go to
 * ActivityItemClickListener, and the single menu item goes to DeleteConfirmListener behind a
 * yes/no dialog; both listeners receive this activity.
 */
package com.nortetia.flymeTools.app;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.nortetia.flymeTools.R;
import com.nortetia.flymeTools.controls.SortListActivity;
import com.nortetia.util.IndexedAdapter;
import com.nortetia.util.PinyinItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One app's activities; a tap opens that activity's colour settings, the menu deletes them all.
 */
public class ActivityListActivity extends SortListActivity {
	String appName;
	String packageName;
	/**
	 * Holds the list from the last loadItems, so it stays reachable through this activity after
	 * loading.
	 */
	List activityItems = new ArrayList();

	@Override
	protected List loadItems() {
		List items = new ArrayList();
		try {
			// GET_ACTIVITIES fills the activities array; that array is null when the package
			// declares none, which yields an empty list.
			ActivityInfo[] activities = getPackageManager()
					.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES).activities;
			if (activities != null) {
				for (ActivityInfo info : activities) {
					PinyinItem item = new PinyinItem();
					// The manifest class name of the activity becomes the shown name and the sort
					// source.
					item.setName(info.name);
					items.add(item);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown or uninstalled package only logs the trace and yields an empty list.
			e.printStackTrace();
		}
		activityItems = items;
		return items;
	}

	@Override
	protected IndexedAdapter createAdapter(List data) {
		return new IndexedAdapter(this, data, (byte) 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are read before super.onCreate, so packageName is already set for any
		// base-class setup that loads items.
		appName = getIntent().getStringExtra("appName");
		packageName = getIntent().getStringExtra("packageName");
		super.onCreate(savedInstanceState);
		setTitle(appName);
		getListView().setOnItemClickListener(new ActivityItemClickListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, R.string.delete_all);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The menu holds only the delete-all item, so any selection opens this confirmation.
		new AlertDialog.Builder(this)
				.setTitle(R.string.delete_all)
				.setMessage(R.string.are_you_sure)
				.setPositiveButton(android.R.string.yes, new DeleteConfirmListener(this))
				.setNegativeButton(android.R.string.no, null)
				.show();
		return true;
	}
}
