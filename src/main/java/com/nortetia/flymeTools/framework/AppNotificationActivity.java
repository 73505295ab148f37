/*
 * App picker built on AppSelectActivity; disableDefaultSelection is called before super.onCreate
 * so the setting is in place when base creation runs.
 */
package com.nortetia.flymeTools.framework;

import android.os.Bundle;

import com.nortetia.flymeTools.app.AppSelectActivity;

public class AppNotificationActivity extends AppSelectActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        disableDefaultSelection();
        super.onCreate(savedInstanceState);
    }
}
