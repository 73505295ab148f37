/*
 * Builds the app page from intent extras. getConfigFile resolves the package's data file through
 * ThemeFiles. createFragment configures an AppPreferencesFragment with the package, the label and
 * the system-app flag passed on by AppListActivity. The only menu item starts ActivityListActivity
 * with the same appName and packageName extras that it reads.
 */
package com.nortetia.flymeTools.app;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.Menu;
import android.view.MenuItem;

import com.nortetia.flymeTools.R;
import com.nortetia.flymeTools.base.BaseSettingActivity;
import com.nortetia.util2.ThemeFiles;

import java.io.File;

/**
 * One app's page: its own settings file in apps_prefs/<package>/shared_prefs, where the module
 * reads it; the menu opens the app's activity list.
 */
public class AppSettingActivity extends BaseSettingActivity {
	String appName;
	String packageName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, which asks for the config folder and the fragment.
		appName = getIntent().getStringExtra("appName");
		packageName = getIntent().getStringExtra("packageName");
		super.onCreate(savedInstanceState);
		setTitle(appName);
	}

	@Override
	protected File getConfigFile() {
		return ThemeFiles.getDataFileFor(packageName);
	}

	@Override
	protected PreferenceFragment createFragment() {
		AppPreferencesFragment fragment = new AppPreferencesFragment();
		fragment.setPrefsSuffix(packageName);
		fragment.setAppName(appName);
		// A missing extra counts as false, for example when the page is opened without coming from
		// the app list.
		fragment.setShowSystemApps(getIntent().getBooleanExtra("showSystemApps", false));
		return fragment;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The id is never checked in onOptionsItemSelected: any selection opens the activity list.
		menu.add(0, 1, 0, R.string.activity_list);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent(this, ActivityListActivity.class);
		intent.putExtra("appName", appName);
		intent.putExtra("packageName", packageName);
		startActivity(intent);
		return true;
	}
}
