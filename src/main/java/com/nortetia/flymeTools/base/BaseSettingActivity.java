/*
 * Base activity for settings screens. onCreate makes the status bar translucent and passes the
 * file from getConfigFile to ThemeFiles.setPreferencesDir. It then puts the fragment from
 * createFragment into the content view. Subclasses override these two hooks; if the fragment is
 * null, the screen stays empty. On each window focus change, the content frame and its first child
 * are set to fit system windows before WindowUtils fixes the insets.
 */
package com.nortetia.flymeTools.base;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;

import com.nortetia.util2.ThemeFiles;
import com.nortetia.util2.WindowUtils;

import java.io.File;

public class BaseSettingActivity extends Activity
{
    protected File getConfigFile() {
        return ThemeFiles.getDefaultConfigFile();
    }
    protected PreferenceFragment createFragment() {
        return null;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.setTranslucentStatus(this,true);
        // This runs before createFragment, so the config file is handed over before the fragment
        // is built or committed.
        ThemeFiles.setPreferencesDir(this,getConfigFile());
        PreferenceFragment fragment = createFragment();
        if (fragment != null)
            getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        View content=getWindow().getDecorView().findViewById(android.R.id.content);
        // The first child is normally the fragment's root view, added in onCreate.
        if(content instanceof ViewGroup){
            ViewGroup viewGroup=(ViewGroup) content;
            viewGroup.setFitsSystemWindows(true);
            if(viewGroup.getChildCount()>0){
                viewGroup.getChildAt(0).setFitsSystemWindows(true);
            }
        }
        WindowUtils.fixWindowInsets(this);
    }
}
