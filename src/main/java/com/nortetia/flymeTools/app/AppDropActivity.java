/*
 * Lists installed apps and lets the user pick a font for each one from a popup menu. Choices are
 * saved in a SharedPreferences file named by the launching intent's action. A stored value is a
 * font name, "0" for system default, or "-1" for global settings; "-1" also applies when nothing
 * is stored. createAdapter turns each stored value into the row's tag, which AppDropAdapter shows
 * as text. Tapping a row lists the two fixed choices plus the .ttf fonts found, and
 * onMenuItemClick saves the pick and updates that row in place.
 */
package com.nortetia.flymeTools.app;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.nortetia.flymeTools.R;
import com.nortetia.flymeTools.controls.SortListActivity;
import com.nortetia.util.IndexedAdapter;
import com.nortetia.util.PinyinItem;
import com.nortetia.util2.PackageUtils;
import com.nortetia.util2.ThemeFiles;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public class AppDropActivity extends SortListActivity implements
		AdapterView.OnItemClickListener, PopupMenu.OnDismissListener,
		PopupMenu.OnMenuItemClickListener {
	/**
	 * loadItems passes the negation of this flag to PackageUtils.getInstalledApps.
	 * onMenuItemSelected flips it.
	 */
	private boolean showSystemApps = true;
	private SharedPreferences prefs;
	/**
	 * Set together with selectedView when a row is tapped and cleared when the popup is dismissed.
	 * onMenuItemClick does nothing while either is null.
	 */
	private AppInfo selectedApp;
	private View selectedView;
	private AppDropAdapter dropAdapter;

	@Override
	protected final List loadItems() {
		return PackageUtils.getInstalledApps(this, !showSystemApps);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected final IndexedAdapter createAdapter(List items) {
		List newItems = new ArrayList();
		for (PinyinItem item : (List<PinyinItem>) items) {
			AppInfo appInfo = (AppInfo) item;
			newItems.add(appInfo);
			// A missing entry defaults to "-1", so an app that was never set shows the
			// global-settings label. For example, "0" shows the system-default label and "Roboto"
			// shows "Roboto".
			String storedFont = prefs.getString(appInfo.getPackageName(), "-1");
			if (storedFont.equals("0") || storedFont.equals("-1")) {
				appInfo.setTag(storedFont.equals("0") ? getResources().getString(
						R.string.system_default) : getResources().getString(
						R.string.global_settings));
			} else {
				appInfo.setTag(storedFont);
			}
		}
		dropAdapter = new AppDropAdapter(this, newItems);
		return dropAdapter;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// prefs is assigned before super.onCreate, because createAdapter reads every app's font
		// from it.
		String prefsName = getIntent().getAction();
		// The intent's data string is used only as the screen title.
		String appName = getIntent().getDataString();
		prefs = getSharedPreferences(prefsName, ThemeFiles.prefsMode);
		super.onCreate(savedInstanceState);
		getListView().setOnItemClickListener(this);
		setTitle(appName);
	}

	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		// Only one options item is added. Its title reflects the current mode.
		menu.add(1, 1, 1,
				this.showSystemApps ? R.string.showSystemApp
						: R.string.noShowSystemApp);

		return super.onCreatePanelMenu(featureId, menu);
	}

	@Override
	public void onDismiss(PopupMenu menu) {
		selectedApp = null;
		selectedView = null;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long gid) {
		selectedApp = (AppInfo) dropAdapter.getItem(pos);
		selectedView = view;
		PopupMenu popup = new PopupMenu(this,
				view.findViewById(R.id.dropdown_ic));
		// The private "fonts" folder is listed first. The external folder from
		// ThemeFiles.getExternalAppDir is used only when the private list is null or empty.
		File fontDir = getDir("fonts", ThemeFiles.prefsMode);
		File externalFontDir = ThemeFiles.getExternalAppDir("fonts");
		FilenameFilter filenameFilter = new TtfFilenameFilter(this);
		String[] fontFilenames = fontDir.list(filenameFilter);
		if (fontFilenames == null || fontFilenames.length == 0) {
			fontFilenames = externalFontDir.list(filenameFilter);
		}
		Menu menu = popup.getMenu();
		// IDs 0 and -1 match the codes stored for the two fixed choices. Fonts get IDs 1 to n and
		// orders from 2 upward, so they appear after the fixed pair.
		menu.add(0, 0, 0, R.string.system_default);
		menu.add(0, -1, 1, R.string.global_settings);
		if (fontFilenames != null && fontFilenames.length > 0) {
			for (int i = 0; i < fontFilenames.length; i++) {
				// Cuts the last four characters, the ".ttf" ending that the filter requires. For
				// example, "Roboto.ttf" becomes "Roboto", and that title is what onMenuItemClick
				// saves.
				menu.add(0, i + 1, i + 2, fontFilenames[i].substring(0,
						fontFilenames[i].length() - 4));
			}
		}
		popup.setOnMenuItemClickListener(this);
		popup.setOnDismissListener(this);
		popup.show();
	}

	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		if (selectedApp != null && selectedView != null) {
			SharedPreferences.Editor editor = prefs.edit();
			// A positive ID means a font, and its title is saved. Otherwise the ID itself is saved
			// as text ("0" or "-1"), the same codes createAdapter decodes.
			if (menuItem.getItemId() > 0) {
				editor.putString(selectedApp.getPackageName(), menuItem
						.getTitle().toString());
				selectedApp.setTag(menuItem.getTitle().toString());
			} else {
				editor.putString(selectedApp.getPackageName(), ""
						+ menuItem.getItemId());

				if (menuItem.getItemId() == 0) {
					selectedApp.setTag(getResources().getString(
							R.string.system_default));
				} else {
					selectedApp.setTag(getResources().getString(
							R.string.global_settings));
				}
			}

			// Updates the tapped row's text directly, so the new label appears without rebuilding
			// the adapter.
			TextView text = (TextView) selectedView
					.findViewById(R.id.app_value);
			text.setText(selectedApp.getTag().toString());

			// Commit the changes
			editor.apply();
		}

		return false;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem menuItem) {
		// Every options item is treated as the system-app toggle, because only one is added.
		// reloadList then runs loadItems again under the new mode.
		showSystemApps = !showSystemApps;
		menuItem
				.setTitle(this.showSystemApps ? R.string.showSystemApp
						: R.string.noShowSystemApp);
		reloadList();
		return true;
	}
}
