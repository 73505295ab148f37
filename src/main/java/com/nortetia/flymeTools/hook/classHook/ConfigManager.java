/*
 * Injects synthetic key presses through the platform InputManager and caches module preference
 * values in one static map keyed by preference name. getBoolAction and getIntAction read a key
 * from the XSharedPreferences only on its first request and answer from the map after that. The
 * nested broadcast receiver can overwrite a map entry with an int, so later reads return the
 * broadcast value instead of the stored preference. Both getters lock on the map while reading or
 * filling it.
 */
package com.nortetia.flymeTools.hook.classHook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.input.InputManager;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.nortetia.flymeTools.Util.SharedUtils;
import com.nortetia.flymeTools.Util.StringUtils;

import de.robv.android.xposed.XSharedPreferences;
import de.robv.android.xposed.XposedHelpers;

import java.util.HashMap;

public class ConfigManager
{
    /**
     * Booleans and ints share this Integer map: true is stored as KeyEvent.ACTION_UP (1) and false
     * as ACTION_DOWN (0). An int of 0 written here under a boolean key therefore reads back as
     * false, and any other value reads back as true.
     */
    public static HashMap<String, Integer> keyManagers = new HashMap<String, Integer>();
    private static XSharedPreferences sharedPreferences = SharedUtils.getSharedPreferences();
    /**
     * The InputManager is fetched by reflection on the first send and reused after that.
     */
    private static Object sInstance = null;

    /**
     * The down and up events carry the same timestamp, so they form one instant press. If
     * getInstance returns null, nothing is sent, and the lookup is tried again on the next call.
     */
    public static void sendKeyEvent(int keyCode)
    {
        if (sInstance == null)
        {
            sInstance = XposedHelpers.callStaticMethod(InputManager.class, "getInstance");
        }

        if (sInstance != null)
        {
            long upTime = SystemClock.uptimeMillis();
            KeyEvent downEvent = new KeyEvent(upTime, upTime, KeyEvent.ACTION_DOWN, keyCode, 0);
            XposedHelpers.callMethod(sInstance, "injectInputEvent", downEvent, 0);

            KeyEvent upEvent = new KeyEvent(upTime, upTime, KeyEvent.ACTION_UP, keyCode, 0);
            XposedHelpers.callMethod(sInstance, "injectInputEvent", upEvent, 0);
        }
    }

    public static void sendBackEvent()
    {
        sendKeyEvent(KeyEvent.KEYCODE_BACK);
    }

    public static void sendMenuEvent()
    {
        sendKeyEvent(KeyEvent.KEYCODE_MENU);
    }

    public static void sendSearchEvent()
    {
        sendKeyEvent(KeyEvent.KEYCODE_SEARCH);
    }

    /**
     * A null or empty name skips the map and returns defValue unchanged. Otherwise defValue
     * matters only on the first request for that name, because the first result is cached and
     * later defaults are ignored. Any exception is printed and the caller's defValue is returned.
     */
    public static boolean getBoolAction(String actionName, boolean defValue)
    {
        synchronized (keyManagers)
        {
            try
            {
                if (StringUtils.isNotEmpty(actionName))
                {
                    if (!keyManagers.containsKey(actionName))
                    {
                        boolean action = sharedPreferences.getBoolean(actionName, defValue);
                        keyManagers.put(actionName, action ? KeyEvent.ACTION_UP : KeyEvent.ACTION_DOWN);
                    }

                    int action = keyManagers.get(actionName);
                    if (action == KeyEvent.ACTION_DOWN)
                    {
                        defValue = false;
                    }
                    else
                    {
                        defValue = true;
                    }
                }
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
        }

        return defValue;
    }

    /**
     * The preference is stored as a string and parsed by StringUtils.toInt, which falls back to
     * defValue. For example, a stored "3" is cached as 3, while a missing key caches the first
     * caller's defValue for every later call.
     */
    public static int getIntAction(String actionName, int defValue)
    {
        synchronized (keyManagers)
        {
            try
            {
                if (StringUtils.isNotEmpty(actionName))
                {
                    if (!keyManagers.containsKey(actionName))
                    {
                        int value = StringUtils.toInt(sharedPreferences.getString(actionName, null), defValue);
                        keyManagers.put(actionName, value);
                    }

                    defValue = keyManagers.get(actionName);
                }
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
        }

        return defValue;
    }

    /**
     * The class is a non-static inner class, so an instance needs an enclosing ConfigManager. A
     * broadcast without a "value" extra stores 0, which getBoolAction reads as false.
     */
    public class ConfigReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String prefName = intent.getStringExtra("name");
            if (StringUtils.isNotEmpty(prefName))
            {
                int value = intent.getIntExtra("value", 0);
                ConfigManager.keyManagers.put(prefName, value);
            }
        }
    }
}
