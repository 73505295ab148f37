/*
 * App picker that keeps the system-app toggle of AppSelectExActivity and turns default selection
 * off before the base class is created.
 */
package com.nortetia.flymeTools.framework;

import android.os.Bundle;

public class AppBuildActivity extends AppSelectExActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        disableDefaultSelection();
        super.onCreate(savedInstanceState);
    }
}
