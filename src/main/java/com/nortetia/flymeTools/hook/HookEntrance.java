package com.nortetia.flymeTools.hook;

import android.content.res.Resources;
import android.content.res.XModuleResources;
import android.os.Build;

import com.nortetia.flymeTools.Util.ConstUtils;
import com.nortetia.flymeTools.Util.SharedUtils;
import com.nortetia.flymeTools.hook.classHook.ActionBarImplHook;
import com.nortetia.flymeTools.hook.classHook.ActionBarViewHook;
import com.nortetia.flymeTools.hook.classHook.ActionMenuHook;
import com.nortetia.flymeTools.hook.classHook.ActivityHooks;
import com.nortetia.flymeTools.hook.classHook.AppInfoHook;
import com.nortetia.flymeTools.hook.classHook.FloatTouchConfigHook;
import com.nortetia.flymeTools.hook.classHook.FloatTouchHook;
import com.nortetia.flymeTools.hook.classHook.HomeKeyHook;
import com.nortetia.flymeTools.hook.classHook.SBAutoHideConfigHook;
import com.nortetia.flymeTools.hook.classHook.WindowManagerHook;
import com.nortetia.flymeTools.hook.packageHook.FlymeTelephonyHook;
import com.nortetia.flymeTools.hook.packageHook.FlymeToolsHook;
import com.nortetia.flymeTools.hook.packageHook.LauncherHook;
import com.nortetia.flymeTools.hook.packageHook.SystemUIHook;
import com.nortetia.flymeTools.hook.resourceHook.LauncherResource;
import com.nortetia.flymeTools.hook.resourceHook.PackageResource;
import com.nortetia.flymeTools.hook.resourceHook.SystemUIResource;

import de.robv.android.xposed.IXposedHookInitPackageResources;
import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.IXposedHookZygoteInit;
import de.robv.android.xposed.XSharedPreferences;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.callbacks.XC_InitPackageResources;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * hook入口文件 所有的HOOK都在此类完成初始化
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
public class HookEntrance implements IXposedHookZygoteInit, IXposedHookLoadPackage, IXposedHookInitPackageResources {
    /**
     * Hooks run in the order they were registered. The static block below fills these lists before
     * any Xposed callback can read them.
     */
    private static final List<IInitZygoteHook> initZygoteHookList = new ArrayList<>();
    private static final List<ILoadPackageHook> loadPackageHookList = new ArrayList<>();
    private static final Map<String, IPackageResourcesHook> packageResourcesHookMap = new HashMap<>();
    /**
     * Set in initZygote and passed to every hook. It stays null until initZygote has run.
     */
    private static XModuleResources mResources;

    static {
        //注册各个类型的HOOK
        registerInitZygoteHook(new FlymeTelephonyHook());
        registerInitZygoteHook(new WindowManagerHook());
        registerInitZygoteHook(new HomeKeyHook());

        registerLoadPackageHook(new FloatTouchHook());
        registerLoadPackageHook(new FloatTouchConfigHook());
        registerLoadPackageHook(new SBAutoHideConfigHook(true));
        registerLoadPackageHook(new SBAutoHideConfigHook(false));
        registerLoadPackageHook(new AppInfoHook());
        registerLoadPackageHook(new ActivityHooks());
        registerLoadPackageHook(new ActionMenuHook());
        registerLoadPackageHook(new ActionBarImplHook());
        registerLoadPackageHook(new ActionBarViewHook());
        registerLoadPackageHook(new SystemUIHook());

        // FloatTouchHook is registered here a second time, so both instances run for every package
        // they accept.
        registerLoadPackageHook(new FloatTouchHook());
        registerLoadPackageHook(new LauncherHook());
        registerLoadPackageHook(new FlymeToolsHook());
        //注册需要HOOK资源包的资源
        registerPackageResourcesHook(new SystemUIResource());
        registerPackageResourcesHook(new LauncherResource());
    }


    /**
     * 注册ILoadPackageHook
     *
     * @param iHook 要注册的ILoadPackageHook
     */
    public static void registerLoadPackageHook(ILoadPackageHook iHook) {
        // Duplicates are kept, and each registered instance is called on its own.
        loadPackageHookList.add(iHook);
    }

    /**
     * 注册IInitZygoteHook
     *
     * @param iHook 要注册的IInitZygoteHook
     */
    public static void registerInitZygoteHook(IInitZygoteHook iHook) {
        initZygoteHookList.add(iHook);
    }

    /**
     * 注册IPackageResourcesHook
     *
     * @param iHook 要注册的IPackageResourcesHook
     */
    public static void registerPackageResourcesHook(IPackageResourcesHook iHook) {
        String packageName = iHook.getPackageName();
        // Only the first hook for a package name is kept. A later hook with the same name is
        // ignored without notice.
        if (!packageResourcesHookMap.containsKey(packageName)) {
            packageResourcesHookMap.put(packageName, iHook);
        }
    }

    /**
     * 初始化时调用
     *
     * @param startupParam startupParam
     * @throws Throwable 异常
     */
    @Override
    public void initZygote(StartupParam startupParam) throws Throwable {
        // Created before any hook runs so every hook gets the module resources. This runs even on
        // SDKs where the zygote hooks below are skipped.
        mResources = XModuleResources.createInstance(startupParam.modulePath, null);
        // Below KitKat no IInitZygoteHook runs at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //调用所有IInitZygoteHook的HOOK
            for (IInitZygoteHook iHook : initZygoteHookList) {
                // Each hook is isolated. A failure is written to the Xposed log and logcat, and
                // the remaining hooks still run.
                try {
                    iHook.initHook(startupParam, mResources);
                } catch (Throwable tr) {
                    XposedBridge.log(tr);
                    tr.printStackTrace();
                }
            }
        }
    }

    /**
     * 加载包时调用
     *
     * @param lpparam lpparam
     * @throws Throwable 异常
     */
    @Override
    public void handleLoadPackage(XC_LoadPackage.LoadPackageParam lpparam) throws Throwable {
        //调用所有ILoadPackageHook的HOOK
        for (ILoadPackageHook iHook : loadPackageHookList) {
            //根据不同条件判断是否要执行HOOK
            if (iHook.packageMustHook(lpparam)) {
                // A throwing hook does not stop later hooks from running for this package.
                try {
                    iHook.initHook(lpparam, mResources);
                } catch (Throwable tr) {
                    XposedBridge.log(tr);
                    tr.printStackTrace();
                }
            }
        }
    }

    /**
     * 加载资源包时调用
     *
     * @param resparam resparam
     * @throws Throwable 异常
     */
    @Override
    public void handleInitPackageResources(XC_InitPackageResources.InitPackageResourcesParam resparam)
            throws Throwable {
        String packageName = resparam.packageName;
        XSharedPreferences sharedPreference = SharedUtils.getSharedPreferences();
        // Global resource replacement runs only when the preference is true. A missing key counts
        // as false.
        if (sharedPreference.getBoolean(ConstUtils.RESOURCES_REPLACE, false)) {
            try {
                PackageResource.replace(resparam, packageName);
            } catch (Throwable tr) {
                XposedBridge.log(tr);
                tr.printStackTrace();
            }
        }
        // At most one resource hook runs per package. It runs even if the global replacement above
        // threw.
        if (packageResourcesHookMap.containsKey(packageName)) {
            try {
                IPackageResourcesHook hook = packageResourcesHookMap.get(packageName);
                hook.initHook(resparam, mResources);
            } catch (Throwable tr) {
                XposedBridge.log(tr);
                tr.printStackTrace();
            }
        }

    }

    /**
     * Runs once in zygote, and only on KitKat or later.
     */
    public interface IInitZygoteHook {
        void initHook(StartupParam startupParam, Resources Res);
    }

    /**
     * Called for every loaded package. initHook runs only when packageMustHook returns true.
     */
    public interface ILoadPackageHook {
        void initHook(XC_LoadPackage.LoadPackageParam lpparam, Resources Res);

        boolean packageMustHook(XC_LoadPackage.LoadPackageParam lpparam);
    }

    /**
     * Keyed by getPackageName(). Only the first hook registered for a name is kept.
     */
    public interface IPackageResourcesHook {
        void initHook(XC_InitPackageResources.InitPackageResourcesParam resparam, Resources Res);

        String getPackageName();
    }
}
