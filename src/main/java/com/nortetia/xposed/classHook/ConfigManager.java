package com.nortetia.xposed.classHook;

import android.hardware.input.InputManager;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.nortetia.util2.StringUtils;
import com.nortetia.xposed.utils.SharedUtils;

import de.robv.android.xposed.XSharedPreferences;
import de.robv.android.xposed.XposedHelpers;

import java.util.HashMap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
public class ConfigManager {
    public static final HashMap keyManagers = new HashMap();
    private static XSharedPreferences sharedPreferences;
    private static Object sInstance = null;

    static {
        sharedPreferences = SharedUtils.getSharedPreferences();
    }

    public static void SendSearchEvent() {
        sendKeyEvent(84);
    }

    public static boolean getBoolAction(String str, boolean defaultValue) {
        synchronized (keyManagers) {
            try {
                if (StringUtils.isNotEmpty(str)) {
                    if (!keyManagers.containsKey(str)) {
                        boolean isBoolean = sharedPreferences.getBoolean(str, defaultValue);
                        keyManagers.put(str, isBoolean ? 1 : 0);
                    }
                    int intAction = ((Integer) keyManagers.get(str)).intValue();
                    boolean z = intAction != 0 ? true : false;
                    defaultValue = z;
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        return defaultValue;
    }

    public static int getIntAction(String str, int defaultValue) {
        return getIntAction(str, defaultValue, false);
    }

    public static int getIntAction(String str, int defaultValue, boolean isInt) {
        synchronized (keyManagers) {
            try {
                if (StringUtils.isNotEmpty(str)) {
                    if (!keyManagers.containsKey(str)) {
                        if (isInt) {
                            defaultValue = sharedPreferences.getInt(str, defaultValue);
                        } else {
                            defaultValue = StringUtils.parseInt(sharedPreferences.getString(str, null), defaultValue);
                        }
                        keyManagers.put(str, defaultValue);
                    }
                    defaultValue = ((Integer) keyManagers.get(str)).intValue();
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        return defaultValue;
    }

    public static void sendBackEvent() {
        sendKeyEvent(4);
    }

    public static void sendKeyEvent(int keycode) {
        int syncMode = 0;
        if (sInstance == null) {
            sInstance = XposedHelpers.callStaticMethod(InputManager.class, "getInstance", new Object[0]);
        }
        if (sInstance != null) {
            int keyAction = 0;
            long downTime = SystemClock.uptimeMillis();
            KeyEvent keyEvent = new KeyEvent(downTime, downTime, keyAction, keycode, 0);
            XposedHelpers.callMethod(sInstance, "injectInputEvent", new Object[]{keyEvent, Integer.valueOf(syncMode)});
            keyAction = 1;
            keyEvent = new KeyEvent(downTime, downTime, keyAction, keycode, 0);
            XposedHelpers.callMethod(sInstance, "injectInputEvent", new Object[]{keyEvent, Integer.valueOf(syncMode)});
        }
    }

    public static void sendMenuEvent() {
        sendKeyEvent(82);
    }

    public static class ConfigReceiver extends BroadcastReceiver {
        final ConfigManager configManager;

        public ConfigReceiver(ConfigManager configManager) {
            this.configManager = configManager;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String extra = intent.getStringExtra("name");
            if (StringUtils.isNotEmpty(extra)) {
                String valueStr = intent.getStringExtra("value");
                ConfigManager.keyManagers.put(extra, StringUtils.parseInt(valueStr, 0));
            }
        }
    }
}
