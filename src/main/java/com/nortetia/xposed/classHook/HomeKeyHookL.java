package com.nortetia.xposed.classHook;

import android.os.Build;

/**
 * The home key hooks after KitKat: from Marshmallow on, the window policy lives in
 * com.android.server.policy.
 */
public class HomeKeyHookL extends HomeKeyHook {
    @Override
    protected String policyPackage() {
        return Build.VERSION.SDK_INT >= 23 ? "com.android.server.policy" : super.policyPackage();
    }
}
