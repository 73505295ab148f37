/*
 * Extends the app picker with a menu toggle between showing and hiding system apps. The
 * hideSystemApps flag feeds loadItems. Each toggle flips the flag, retitles the menu item and
 * calls reloadList, so loadItems runs again with the new value.
 */
package com.nortetia.flymeTools.framework;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.nortetia.flymeTools.R;
import com.nortetia.flymeTools.app.AppSelectActivity;
import com.nortetia.util2.PackageUtils;

import java.util.List;

public class AppSelectExActivity extends AppSelectActivity {
    /**
     * 隐藏系统程序
     */
    private boolean hideSystemApps=true;

    @Override
    /**
     * 加载全部程序列表
     */
    protected final List loadItems() {
        return PackageUtils.getInstalledApps(this,!hideSystemApps);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        // The title names the opposite of the current state: while system apps are hidden, it
        // offers showSystemApp.
        menu.add(1,1,1, hideSystemApps ? R.string.showSystemApp : R.string.noShowSystemApp);

        return super.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId,MenuItem item) {
        // The item id is not checked, so any item handled here flips the filter.
        hideSystemApps = !hideSystemApps;
        item.setTitle(hideSystemApps ? R.string.showSystemApp : R.string.noShowSystemApp);
        // Reload the list
        reloadList();
        return true;
    }

}
