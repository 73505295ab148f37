/*
 * Settings screen that shows FrameworkSettingFragment through the base activity and takes its
 * window title from the "title" intent extra, which ImageMenuBtn sends.
 */
package com.nortetia.flymeTools.framework;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.nortetia.flymeTools.base.BaseSettingActivity;

public class SettingActivity extends BaseSettingActivity
{
    @Override
    protected final PreferenceFragment createFragment() {
        return new FrameworkSettingFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(this.getIntent().getStringExtra("title"));
    }
}
