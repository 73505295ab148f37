/*
 * Runs on BaseSettingActivity, which hosts the StatusBarSettingsFragment returned by
 * createFragment. The title comes from the launching intent, and a single always-visible item asks
 * for confirmation before passing this activity to RestartSystemUiListener.
 */
package com.nortetia.flymeTools.statusbar;

import android.app.AlertDialog;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.Menu;
import android.view.MenuItem;

import com.nortetia.flymeTools.base.BaseSettingActivity;

/**
 * Settings screen for the status bar options, with a SystemUI restart action in the action bar.
 */
public class SettingActivity extends BaseSettingActivity
{
    @Override
    protected final PreferenceFragment createFragment() {
        return new StatusBarSettingsFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set after super.onCreate, so the intent's title replaces whatever title is in place
        // after the base setup.
        super.onCreate(savedInstanceState);
        setTitle(this.getIntent().getStringExtra("title"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Group 1 is the only value onOptionsItemSelected tests; the id 2 and order 2 are not
        // checked.
        MenuItem restart = menu.add(1, 2, 2, com.nortetia.flymeTools.R.string.restart_systemui);
        restart.setIcon(com.nortetia.flymeTools.R.drawable.ic_restart);
        restart.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items from other groups, such as the home button, open no dialog.
        if (item.getGroupId() == 1) {
            new AlertDialog.Builder(this)
                    .setTitle(com.nortetia.flymeTools.R.string.restart_systemui)
                    .setMessage(com.nortetia.flymeTools.R.string.are_you_sure)
                    .setPositiveButton(android.R.string.ok, new RestartSystemUiListener(this))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
        // False for every item, even after the dialog is shown, so the selection still goes on to
        // the framework's default handling.
        return false;
    }
}
