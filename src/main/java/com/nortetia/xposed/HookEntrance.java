/*
 * Xposed entry point that gates all module behaviour behind MODULE_PATCH, computed once in
 * initZygote, then hands work to hook objects registered in three static lists. initZygote records
 * the module path, ANDs the activation, identity and device-or-purchase checks into the flag,
 * loads shared preferences, optionally replaces system resources and runs zygote hooks. The
 * per-package callbacks reload preferences and, only when the flag is set, call initHook on each
 * registered hook whose packageMustHook accepts the package. A hook takes part only if it is
 * registered before the callback iterates its list.
 */
package com.nortetia.xposed;

import android.content.res.Resources;
import android.content.res.XModuleResources;
import android.os.Build;

import com.nortetia.util2.PreferenceKeys;
import com.nortetia.util2.ThemeFiles;
import com.nortetia.flymeTools.play.PaymentManager;
import com.nortetia.xposed.resourceHook.PackageResource;
import com.nortetia.xposed.utils.ActivationUtil;
import com.nortetia.xposed.utils.SharedUtils;

import de.robv.android.xposed.IXposedHookInitPackageResources;
import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.IXposedHookZygoteInit;
import de.robv.android.xposed.XSharedPreferences;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.callbacks.XC_InitPackageResources;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import android.content.SharedPreferences;
public class HookEntrance implements IXposedHookInitPackageResources, IXposedHookLoadPackage, IXposedHookZygoteInit {

    /**
     * Cached only in handleInitPackageResources; the other callbacks read it but build a new,
     * uncached instance while it is still null.
     */
    private static XModuleResources mResources;

    private static List<IInitZygoteHook> initZygoteHookList = new ArrayList<>();
    private static List<ILoadPackageHook> loadPackageHookList = new ArrayList<>();
    private static List<IPackageResourcesHook> packageResourcesHookList = new ArrayList<>();

    /**
     * MODULE_PATH stays null until initZygote; MODULE_PATCH starts false, so every callback does
     * nothing until initZygote passes all checks.
     */
    private static String MODULE_PATH = null;
    private static boolean MODULE_PATCH = false;
    static {
        ActivationUtil.init();
    }

    /**
     * Assigned only in initZygote, yet both package callbacks dereference it once MODULE_PATCH is
     * true, so they rely on initZygote having run on this same object.
     */
    private XSharedPreferences sharedPreferences;

    //校验about_app.html中的签名与模块签名是否一致
    private static boolean checkModule(String modulePath, Resources resources) {
        try {
            String select = ThemeFiles.readStreamToString(resources.getAssets().open("about_app.html"));
            // Example: for asset text <div id="k">\n AbC1 \n</div>, start is the first '>' after
            // "div", end is the next '<', and the trimmed, lowercased text is abc1.
            int pos = select.indexOf("div");
            if (pos != -1) {
                int start = select.indexOf(">", pos + 1);
                int end = select.indexOf("<", start + 1);
                String selectString = select.substring(start + 1, end).replace("\r", "").replace("\n", "").trim().toLowerCase();
                try {
                    String sign = com.nortetia.xposed.utils.ActivationUtil.getSign(resources, modulePath);
                    // A null signature leaves the method returning false, which clears
                    // MODULE_PATCH.
                    if (sign != null) {
                        return selectString.equals(sign.toLowerCase());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Lists are plain ArrayLists, so registering the same hook twice makes it run twice.
     */
    public static void registerInitZygoteHook(IInitZygoteHook hook) {
        initZygoteHookList.add(hook);
    }

    public static void registerLoadPackageHook(ILoadPackageHook hook) {
        loadPackageHookList.add(hook);
    }

    public static void registerPackageResourcesHook(IPackageResourcesHook hook) {
        packageResourcesHookList.add(hook);
    }

    public void handleInitPackageResources(XC_InitPackageResources.InitPackageResourcesParam resparam) {
        //根据包名判断要Hook哪里的资源信息
        String pkgName = resparam.packageName;

        if (MODULE_PATCH) {
            //重新加载配置信息
            sharedPreferences.reload();

            //获取模块资源
            mResources = mResources == null ? XModuleResources.createInstance(MODULE_PATH, resparam.res) : mResources;

            // The framework package "android" is skipped here; replacement also needs the device
            // check and the resource-replace preference, which defaults to false.
            if (!pkgName.equals("android") && com.nortetia.xposed.utils.ActivationUtil.checkDevice(null, sharedPreferences, true) && sharedPreferences.getBoolean(PreferenceKeys.PREF_RESOURCES_REPLACE, false) && MODULE_PATCH) {
                try {
                    PackageResource.replace(resparam, pkgName);
                } catch (Throwable e) {
                    XposedBridge.log(e);
                    e.printStackTrace();
                }
            }

            // Each hook runs in its own try block, so one failing hook does not stop the rest.
            for (IPackageResourcesHook packageResourcesHook : packageResourcesHookList) {
                if (packageResourcesHook.packageMustHook(resparam, sharedPreferences) && MODULE_PATCH) {
                    try {
                        packageResourcesHook.initHook(resparam, mResources, sharedPreferences);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void handleLoadPackage(XC_LoadPackage.LoadPackageParam lpparam) {
        // Resolved before the MODULE_PATCH test, so it is created even when the module is
        // disabled.
        XModuleResources resources = mResources == null ? XModuleResources.createInstance(MODULE_PATH, null) : mResources;

        if (MODULE_PATCH) {
            //重新加载共享设置
            sharedPreferences.reload();


            for (ILoadPackageHook loadPackageHook : loadPackageHookList) {
                if (loadPackageHook.packageMustHook(lpparam, sharedPreferences) && MODULE_PATCH) {
                    try {
                        loadPackageHook.initHook(lpparam, resources, sharedPreferences);
                    } catch (Throwable e) {
                        XposedBridge.log(e);
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void initZygote(IXposedHookZygoteInit.StartupParam startupParam) {
        // Set first because the createInstance call below needs the path.
        MODULE_PATH = startupParam.modulePath;

        // The && chain short-circuits: checkModule runs only when activation passes.
        XModuleResources resources = mResources == null ? XModuleResources.createInstance(MODULE_PATH, null) : mResources;

        //检查模块状态（是否激活）
        MODULE_PATCH = com.nortetia.xposed.utils.ActivationUtil.checkModuleState(MODULE_PATH, resources);

        //检查模块标识
        MODULE_PATCH = MODULE_PATCH && checkModule(MODULE_PATH, resources);

        sharedPreferences = SharedUtils.getSharedPreferences();
        //检查模块权限
        boolean checkDevice = com.nortetia.xposed.utils.ActivationUtil.checkDevice(null, sharedPreferences, true) || PaymentManager.isPurchased(sharedPreferences, resources, MODULE_PATH);
        // The flag survives if the device check passes or a purchase is recorded; the purchase
        // check runs only when the device check fails.
        MODULE_PATCH = MODULE_PATCH && checkDevice;

        if (MODULE_PATCH) {
            if (sharedPreferences.getBoolean(PreferenceKeys.PREF_RESOURCES_REPLACE, false)) {
                try {
                    PackageResource.replaceSystem();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        // Zygote hooks are skipped below API 19 even when every check passed.
        if (MODULE_PATCH && Build.VERSION.SDK_INT >= 19) {
            for (IInitZygoteHook iInitZygoteHook : initZygoteHookList) {
                try {
                    iInitZygoteHook.initHook(startupParam, resources, sharedPreferences);
                } catch (Throwable e) {
                    XposedBridge.log(e);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Called once at zygote start with the module resources and preferences.
     */
    public interface IInitZygoteHook {
        void initHook(IXposedHookZygoteInit.StartupParam startupParam, Resources resources, SharedPreferences preferences);
    }

    /**
     * packageMustHook decides per loaded package; initHook is called only when it returns true.
     */
    public interface ILoadPackageHook {
        boolean packageMustHook(XC_LoadPackage.LoadPackageParam loadPackageParam, SharedPreferences preferences);

        void initHook(XC_LoadPackage.LoadPackageParam loadPackageParam, Resources resources, SharedPreferences preferences);
    }

    /**
     * Pairs the name of a class to hook with a callback that receives that Class.
     */
    public interface IPackageClassHook {

        String getHookClassName();

        void initHook(Class hookClass, XC_LoadPackage.LoadPackageParam loadPackageParam, Resources resources, SharedPreferences preferences);
    }

    /**
     * Same accept-then-init contract as ILoadPackageHook, but for resource initialisation.
     */
    public interface IPackageResourcesHook {
        boolean packageMustHook(XC_InitPackageResources.InitPackageResourcesParam resourceParam, SharedPreferences preferences);

        void initHook(XC_InitPackageResources.InitPackageResourcesParam resourceParam, Resources mResources, SharedPreferences preferences);
    }
}
