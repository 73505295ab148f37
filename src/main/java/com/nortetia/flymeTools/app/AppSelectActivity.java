/*
 * Lists launcher apps with a switch each and stores every package's state as int 1 or 0 in a
 * SharedPreferences file named by the intent's action. createAdapter loads the state into each
 * AppInfo tag (1 for checked, null for unchecked). AppSelectAdapter then calls onAppChecked on
 * each toggle, and that call saves the state.
 */
package com.nortetia.flymeTools.app;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.nortetia.flymeTools.controls.SortListActivity;
import com.nortetia.util.IndexedAdapter;
import com.nortetia.util.PinyinItem;
import com.nortetia.util2.PackageUtils;
import com.nortetia.util2.ThemeFiles;

import java.util.ArrayList;
import java.util.List;

public class AppSelectActivity extends SortListActivity implements AppCheckListener {
    
	/**
	 * State used for packages with no stored value. After disableDefaultSelection it is false,
	 * which affects only adapters created afterwards.
	 */
	private boolean defaultChecked = true;
	private SharedPreferences prefs;
	
	@Override
	protected List loadItems() {
		return PackageUtils.getLauncherApps(this);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected final IndexedAdapter createAdapter(List items) {
		List newItems = new ArrayList();
        for (PinyinItem item : (List<PinyinItem>) items) {
        	AppInfo appInfo = (AppInfo) item;
        	newItems.add(appInfo);
        	// With no stored entry and defaultChecked true, getInt returns 1 and the tag becomes
        	// 1. A stored 0, or any value other than 1, gives null.
        	appInfo.setTag(prefs.getInt(appInfo.getPackageName(), defaultChecked ? 1 : 0) == 1 ? 1 : null);
        }
        return new AppSelectAdapter(this, newItems, this);
	}

	@Override
	public final void onAppChecked(AppInfo appInfo, boolean checked) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(appInfo.getPackageName(), checked ? 1 : 0);
		editor.apply();
	}

	public final void disableDefaultSelection() {
		defaultChecked = false;		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		String prefsName = getIntent().getAction();
		String appName = getIntent().getDataString();
        // Set before super.onCreate, because createAdapter uses prefs to derive every row's
        // checked state.
        prefs = getSharedPreferences(prefsName,
                ThemeFiles.prefsMode);
        super.onCreate(savedInstanceState);
        setTitle(appName);
	}

}
