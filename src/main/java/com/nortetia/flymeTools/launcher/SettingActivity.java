/*
 * Launcher settings screen. It shows LauncherSettingFragment through the base activity, takes its
 * title from the "title" intent extra, and puts an always-visible restart action in the action
 * bar. Choosing that action opens a confirmation dialog. LauncherResetListener handles its OK
 * button, and cancel only closes the dialog.
 */
package com.nortetia.flymeTools.launcher;

import android.app.AlertDialog;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.Menu;
import android.view.MenuItem;

import com.nortetia.flymeTools.base.BaseSettingActivity;

public class SettingActivity extends BaseSettingActivity
{
    @Override
    protected final PreferenceFragment createFragment() {
        return new LauncherSettingFragment();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(this.getIntent().getStringExtra("title"));
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The arguments are group 1, item id 2 and order 2. onOptionsItemSelected checks the
        // group.
        MenuItem resetItem= menu.add(1,2,2,"restart");
        resetItem.setIcon(com.nortetia.flymeTools.R.drawable.ic_restart);
        resetItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The switch is on group id 1, not on the item id, so any item in group 1 opens the
        // dialog.
        switch (item.getGroupId())
        {
            case 1:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(com.nortetia.flymeTools.R.string.restart_launcher);
                builder.setMessage(com.nortetia.flymeTools.R.string.are_you_sure);
                builder.setPositiveButton(android.R.string.ok, new LauncherResetListener(this));
                builder.setNegativeButton(android.R.string.cancel,null);
                builder.show();
                break;
        }
        // This returns false even after handling the item, so normal menu processing also
        // continues.
        return false;
    }
}
