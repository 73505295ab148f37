/*
 * Fills the sorted list from PackageUtils.getInstalledApps and shows it through AppItemAdapter;
 * showSystemApps decides whether system apps are included. The menu item flips that flag and
 * reloads the list. openItem takes a list position and starts AppSettingActivity with the app's
 * label, its package and the current flag.
 */
package com.nortetia.flymeTools.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.nortetia.flymeTools.R;
import com.nortetia.flymeTools.controls.SortListActivity;
import com.nortetia.util.IndexedAdapter;
import com.nortetia.util2.PackageUtils;

import java.util.List;

/**
 * The installed apps; a tap opens that app's page. The menu shows or hides the system apps.
 */
public class AppListActivity extends SortListActivity {
	private boolean showSystemApps = false;

	@Override
	protected List loadItems() {
		return PackageUtils.getInstalledApps(this, showSystemApps);
	}

	@Override
	protected IndexedAdapter createAdapter(List data) {
		return new AppItemAdapter(this, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("title"));
		getListView().setOnItemClickListener(new AppListItemClickListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The title names what the next tap will do, so it shows the opposite of the current
		// state.
		menu.add(0, 1, 0, showSystemApps ? R.string.noShowSystemApp : R.string.showSystemApp);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		showSystemApps = !showSystemApps;
		// The title is changed on the item itself, since onCreateOptionsMenu is not run again for
		// an existing menu.
		item.setTitle(showSystemApps ? R.string.noShowSystemApp : R.string.showSystemApp);
		reloadList();
		return true;
	}

	final void openItem(int position) {
		// Positions index the adapter's current data, so after a reload the same position can be a
		// different app.
		AppInfo app = (AppInfo) getListView().getAdapter().getItem(position);
		Intent intent = new Intent(this, AppSettingActivity.class);
		intent.putExtra("appName", app.getLabel());
		intent.putExtra("packageName", app.getPackageName());
		intent.putExtra("showSystemApps", showSystemApps);
		startActivity(intent);
	}
}
