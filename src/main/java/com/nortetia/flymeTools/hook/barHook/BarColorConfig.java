package com.nortetia.flymeTools.hook.barHook;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.nortetia.flymeTools.Util.SharedUtils;

import de.robv.android.xposed.XSharedPreferences;

/**
 * HOOK配置以及部分配置使用的函数
 * 控制是否强制开启沉浸式状态栏
 * 控制是否需要修改ActionBar的颜色
 * 控制是否修改SmartBar的颜色
 * 控制SmartBar的颜色
 */
public class BarColorConfig {

    /**
     * Static and shared by every activity in the process. Each preferences object is loaded once,
     * then reloaded whenever a change is reported.
     */
    private static XSharedPreferences globalSharedPreferences = null; //全局的配置
    private static XSharedPreferences appSharedPreferences = null; //应用下的配置

    /**
     * The constructor does not change these fields, so each instance keeps the defaults shown
     * here.
     */
    public boolean isMustColorHook = false; //决定是否需要进行HOOK

    public boolean isChangeSmartBar = false; //是否修改虚拟键的颜色
    public boolean isCustomSmartBarColor = false; //是否强制使用自定义的虚拟键颜色
    public int customSmartBarColor = Color.WHITE; //自定义虚拟键的颜色

    public boolean isForceStatusBarMode = false; //强制使用全局透明的模式
    public boolean isTransparentStatusBar = false; //强制使用透明的状态栏
    public boolean isForceStatusBarBlackFont = false; //强制使用黑色字体
    public boolean isReverseActionBarColor = false; //是否反转ActionBar的颜色

    public boolean isCustomStatusBarColor = false; //是否强制使用自定义的状态栏颜色
    public int customStatusBarColor = Color.BLACK; //自定义状态栏的颜色

    public BarColorConfig(Activity mActivity) {
        init(mActivity);
    }


    /**
     * 初始化配置,配置变化时重新加载
     */
    protected static void init(final Activity mActivity) {
        // Synchronized so concurrent activities create each preferences object only once.
        synchronized (BarColorConfig.class) {
            String packageName = mActivity.getPackageName();
            if (globalSharedPreferences == null) {
                globalSharedPreferences = SharedUtils.getSharedPreferences();
                globalSharedPreferences.registerOnSharedPreferenceChangeListener(new SharedPreferences.OnSharedPreferenceChangeListener() {
                    @Override
                    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                        globalSharedPreferences.reload();
                    }
                });
            }
            // Built for the package of the first activity that gets here. Later activities reuse
            // it whatever their package name.
            if (appSharedPreferences == null) {
                appSharedPreferences = SharedUtils.getSharedPreferences(packageName);
                appSharedPreferences.registerOnSharedPreferenceChangeListener(new SharedPreferences.OnSharedPreferenceChangeListener() {
                    @Override
                    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                        appSharedPreferences.reload();
                    }
                });
            }
        }
    }
}
