/*
 * Caches integer-valued settings in one shared map and injects synthetic key presses.
 * getBoolAction and getIntAction read a key from the module's XSharedPreferences only the first
 * time it is asked for and store it as an Integer in keyManagers. After that they answer from the
 * map, and ConfigReceiver overwrites entries from broadcast extras so later reads see the new
 * value. sendKeyEvent obtains the InputManager instance once and injects a down/up pair, which the
 * search, back and menu helpers reuse.
 */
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
    /**
     * Maps each key to an Integer and is shared by both readers and ConfigReceiver. Booleans are
     * stored as 1 or 0 so both kinds of value fit in one map, and an entry that is present is
     * never read from preferences again.
     */
    public static final HashMap keyManagers = new HashMap();
    private static XSharedPreferences sharedPreferences;
    private static Object inputManager = null;

    static {
        // Loaded once when the class initializes, so every reader shares the same preferences
        // object.
        sharedPreferences = SharedUtils.getSharedPreferences();
    }

    public static void sendSearchEvent() {
        sendKeyEvent(KeyEvent.KEYCODE_SEARCH);
    }

    public static boolean getBoolAction(String key, boolean defaultValue) {
        synchronized (keyManagers) {
            try {
                if (StringUtils.isNotEmpty(key)) {
                    // Only a missing key reaches preferences. For example, a stored true becomes
                    // 1, and later calls return true from the map even if preferences change,
                    // until ConfigReceiver replaces the entry.
                    if (!keyManagers.containsKey(key)) {
                        boolean isBoolean = sharedPreferences.getBoolean(key, defaultValue);
                        keyManagers.put(key, isBoolean ? 1 : 0);
                    }
                    int intAction = ((Integer) keyManagers.get(key)).intValue();
                    // Any nonzero value counts as true, so a broadcast value of 2 also reads as
                    // true.
                    defaultValue = intAction != 0;
                }
            } catch (Throwable th) {
                // An empty key, or a read that throws, returns defaultValue unchanged.
                th.printStackTrace();
            }
        }
        return defaultValue;
    }

    public static int getIntAction(String key, int defaultValue) {
        return getIntAction(key, defaultValue, false);
    }

    /**
     * With isInt false, the preference is read as a string and parsed by StringUtils.parseInt with
     * defaultValue as its fallback. For example, "3" caches 3.
     */
    public static int getIntAction(String key, int defaultValue, boolean isInt) {
        synchronized (keyManagers) {
            try {
                if (StringUtils.isNotEmpty(key)) {
                    if (!keyManagers.containsKey(key)) {
                        if (isInt) {
                            defaultValue = sharedPreferences.getInt(key, defaultValue);
                        } else {
                            defaultValue = StringUtils.parseInt(sharedPreferences.getString(key, null), defaultValue);
                        }
                        // The resolved value is cached even when it is only the fallback, so a
                        // later call with a different defaultValue still gets the first one.
                        keyManagers.put(key, defaultValue);
                    }
                    defaultValue = ((Integer) keyManagers.get(key)).intValue();
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        return defaultValue;
    }

    public static void sendBackEvent() {
        sendKeyEvent(KeyEvent.KEYCODE_BACK);
    }

    public static void sendKeyEvent(int keycode) {
        int syncMode = 0;
        if (inputManager == null) {
            // Fetched by reflection and kept in a static field. If the call yields null, no event
            // is sent and the next call tries again.
            inputManager = XposedHelpers.callStaticMethod(InputManager.class, "getInstance", new Object[0]);
        }
        if (inputManager != null) {
            int keyAction = KeyEvent.ACTION_DOWN;
            long downTime = SystemClock.uptimeMillis();
            // Both events share one timestamp and repeat count 0, forming a single press with no
            // delay between down and up.
            KeyEvent keyEvent = new KeyEvent(downTime, downTime, keyAction, keycode, 0);
            XposedHelpers.callMethod(inputManager, "injectInputEvent", new Object[]{keyEvent, Integer.valueOf(syncMode)});
            keyAction = KeyEvent.ACTION_UP;
            keyEvent = new KeyEvent(downTime, downTime, keyAction, keycode, 0);
            XposedHelpers.callMethod(inputManager, "injectInputEvent", new Object[]{keyEvent, Integer.valueOf(syncMode)});
        }
    }

    public static void sendMenuEvent() {
        sendKeyEvent(KeyEvent.KEYCODE_MENU);
    }

    public static class ConfigReceiver extends BroadcastReceiver {
        final ConfigManager configManager;

        public ConfigReceiver(ConfigManager configManager) {
            this.configManager = configManager;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads extras "name" and "value". The value is parsed with 0 as its fallback and
            // replaces the cached entry; an empty name changes nothing.
            String name = intent.getStringExtra("name");
            if (StringUtils.isNotEmpty(name)) {
                String valueStr = intent.getStringExtra("value");
                ConfigManager.keyManagers.put(name, StringUtils.parseInt(valueStr, 0));
            }
        }
    }
}
