/*
 * Builds one activity's preference screen from two intent extras. getConfigFile points at the
 * package's data file through ThemeFiles. createFragment sets up a ThemePreferencesFragment named
 * after the activity, with the package as suffix. The reset item asks first, then passes this
 * activity to ResetConfirmListener.
 */
package com.nortetia.flymeTools.app;

import android.app.AlertDialog;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.Menu;
import android.view.MenuItem;

import com.nortetia.flymeTools.R;
import com.nortetia.flymeTools.base.BaseSettingActivity;
import com.nortetia.util2.ThemeFiles;

import java.io.File;

/**
 * One activity's colour settings, in <activity>.xml beside its app's own file, whose values are
 * the defaults; the menu resets them.
 */
public class ActivitySettingActivity extends BaseSettingActivity {
	String packageName;
	String activityName;
	ThemePreferencesFragment settingsFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both fields are set before super.onCreate, so getConfigFile and createFragment see them
		// even if the base class calls them during its own setup.
		packageName = getIntent().getStringExtra("packageName");
		activityName = getIntent().getStringExtra("activityName");
		super.onCreate(savedInstanceState);
		setTitle(activityName);
	}

	@Override
	protected File getConfigFile() {
		// AppSettingActivity returns the same file for this package, so both screens share one
		// config location.
		return ThemeFiles.getDataFileFor(packageName);
	}

	@Override
	protected PreferenceFragment createFragment() {
		// Kept in a field so that code holding this activity, such as the reset listener, can
		// reach the fragment.
		settingsFragment = new ThemePreferencesFragment();
		settingsFragment.setPrefsName(activityName);
		settingsFragment.setPrefsSuffix(packageName);
		return settingsFragment;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, R.string.reset);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		new AlertDialog.Builder(this)
				.setTitle(R.string.reset)
				.setMessage(R.string.are_you_sure)
				.setPositiveButton(android.R.string.yes, new ResetConfirmListener(this))
				.setNegativeButton(android.R.string.no, null)
				.show();
		return true;
	}
}
