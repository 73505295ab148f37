/*
 * Gathers the module's activation and integrity checks together with the lists of hooks it
 * installs. The signature helpers read an APK's first signing certificate through the hidden
 * PackageParser by reflection, and checkModuleState hashes that certificate and compares it with a
 * resource string and a constant. checkDevice delegates to one shared DeviceCheck, which uses the
 * two sign constants as preference keys. init and minInit register hook objects with HookEntrance
 * for the zygote, package-load and resource phases, while isActivation, isFuckflyme and isInstall
 * inspect the Xposed installer package and its conf/modules.list file.
 */
package com.nortetia.xposed.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.nortetia.util2.RootShell;
import com.nortetia.util2.StringUtils;
import com.nortetia.flymeTools.R;
import com.nortetia.xposed.HookEntrance;
import com.nortetia.xposed.classHook.ActionBarImplHook;
import com.nortetia.xposed.classHook.ActionBarViewHook;
import com.nortetia.xposed.classHook.ActionMenuHook;
import com.nortetia.xposed.classHook.ActivityHooks;
import com.nortetia.xposed.classHook.AppInfoHook;
import com.nortetia.xposed.classHook.BuildHook;
import com.nortetia.xposed.classHook.BuildHookL;
import com.nortetia.xposed.classHook.DateFormatHook;
import com.nortetia.xposed.classHook.DisplayMetricsHook;
import com.nortetia.xposed.classHook.FloatTouchConfigHook;
import com.nortetia.xposed.classHook.FloatTouchHook;
import com.nortetia.xposed.classHook.HomeKeyHook;
import com.nortetia.xposed.classHook.HomeKeyHookL;
import com.nortetia.xposed.classHook.NotificationManagerHook;
import com.nortetia.xposed.classHook.SBAutoHideConfigHook;
import com.nortetia.xposed.classHook.StatusBarManagerHook;
import com.nortetia.xposed.classHook.TypefaceHook;
import com.nortetia.xposed.classHook.WallpaperManagerHook;
import com.nortetia.xposed.classHook.WindowManagerHook;
import com.nortetia.xposed.launcher.FlymeLauncherHook;
import com.nortetia.xposed.packageHook.CardTaskHook;
import com.nortetia.xposed.packageHook.FlymeTelephonyHook;
import com.nortetia.xposed.packageHook.FlymeToolsHook;
import com.nortetia.xposed.packageHook.KeyguardHook;
import com.nortetia.xposed.packageHook.LauncherHook;
import com.nortetia.xposed.packageHook.NotificationsHook;
import com.nortetia.xposed.packageHook.NotificationsHookL;
import com.nortetia.xposed.packageHook.ShortcutHook;
import com.nortetia.xposed.packageHook.SystemUIHook;
import com.nortetia.xposed.resourceHook.KeyguardResource;
import com.nortetia.xposed.resourceHook.LauncherResource;
import com.nortetia.xposed.resourceHook.SystemUIResource;
import com.nortetia.xposed.resourceHook.SystemUIResourceExt;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ActivationUtil {
    public static boolean isActivation = false;
    public static int ToolVersion = 1;
    /**
     * Package name of the Xposed installer. It is used both to build the path to its data
     * directory and by isInstall.
     */
    public static String XPOSED_PACKAGE_NAME = "de.robv.android.xposed.installer";
    /**
     * Serves three roles: it is the preference key for the device hash in DeviceCheck, the seed of
     * DeviceCheck.SIGN_MD5, and the expected final hash in checkModuleState.
     */
    static String app_sign_device = "3DD22EA315B8063FEC7CAE9B3CCB0DA3";
    /**
     * Preference key under which DeviceCheck stores the account hash.
     */
    static String app_sign_account = "3DD22EA315B8063FEC7CAE9B3CCB0DA4";
    public static String fuckFlymeWarning = "6K+35LiN6KaB5L2/55So56C06Kej6L2v5Lu25p2l56C06Kej5bel5YW3566x";

    /**
     * Default patterns for isFuckflyme(). Lines are matched with contains() against these literal
     * encoded strings, not against any decoded text.
     */
    public static String[] fuckFlyme = {"ZnVjay5mbHltZQ==", "Zmx5ZW0ucGF0Y2g="};
    /**
     * A single instance is shared by every checkDevice call, and its only state is the hash it
     * computes once at construction.
     */
    private static DeviceCheck deviceCheck = new DeviceCheck();

    /**
     * read selects the operation: true compares freshly computed hashes with those stored in
     * runtime, and false computes and stores them. The result comes straight from DeviceCheck.
     */
    public static boolean checkDevice(Context context, SharedPreferences runtime, boolean read) {
        if (read)
            return deviceCheck.isSign(context, runtime);
        else
            return deviceCheck.write(context, runtime);
    }

    /**
     * Two-stage check on the APK at path p. The lower-cased certificate string is hashed with
     * StringUtils.md5 and must equal R.string.app_sign_md5. That hash plus the fixed suffix is
     * then hashed again and must equal app_sign_device. A reflection failure is printed and yields
     * false, and so does a missing signature.
     */
    public static boolean checkModuleState(String p, Resources resources) {
        try {
            String signChar = getSign(resources, p);
            if (signChar != null) {
                String sign = StringUtils.md5(signChar.toLowerCase());
                if (StringUtils.isEqual(sign, resources.getString(R.string.app_sign_md5))) {
                    return StringUtils.isEqual(StringUtils.md5(sign + "utf-8@gb2312"), app_sign_device);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Calls the hidden parsePackage, whose parameter list depends on the SDK level. Lollipop and
     * later take (File, flags). Earlier releases also take a code path argument, passed here as
     * null, and the display metrics from res. The same literal flag value is passed in both
     * branches.
     */
    private static Object getPackage(Resources res, Class<?> packageParserClass, Object packageParser, String p) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Method method = packageParserClass.getMethod("parsePackage", File.class, int.class);
            return method.invoke(packageParser, new File(p), 4);
        } else {
            Method method = packageParserClass.getMethod("parsePackage", File.class, String.class,
                    DisplayMetrics.class, int.class);
            return method.invoke(packageParser, new File(p), null, res.getDisplayMetrics(), 4);
        }
    }

    /**
     * The constructor has to match the parsePackage overload that getPackage picks: no arguments
     * from Lollipop on, and a single String, here empty, before that.
     */
    private static Object getParserObject(Class<?> packageParserClass) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return packageParserClass.getConstructor().newInstance();
        } else {
            return packageParserClass.getConstructor(String.class).newInstance("");
        }
    }

    /**
     * Returns the first signature of the APK at path p as its char string, or null when the parsed
     * package lists no signatures. Unlike the single-argument overload, this one throws reflection
     * errors to the caller instead of catching them.
     */
    public static String getSign(Resources res, String p) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
        Class<?> packageParserClass = Class.forName("android.content.pm.PackageParser");
        Object packageParser = getParserObject(packageParserClass);
        Object pkgObject = getPackage(res, packageParserClass, packageParser, p);
        Method method = packageParserClass.getMethod("collectCertificates",
                Class.forName("android.content.pm.PackageParser$Package"), int.class);
        method.invoke(packageParser, pkgObject, PackageManager.GET_SIGNATURES);

        Field field = pkgObject.getClass().getField("mSignatures");
        Signature[] sigs = (Signature[]) field.get(pkgObject);
        // An empty signature array maps to null instead of throwing.
        Signature sig = sigs.length > 0 ? sigs[0] : null;
        if (sig != null) {
            return sig.toCharsString();
        }
        return null;
    }

    /**
     * Always uses the four-argument parsePackage and the String constructor whatever the SDK
     * level, with GET_SIGNATURES as flags and default display metrics. Every exception is printed
     * and turned into null, including the index error raised when no signatures are present.
     */
    public static String getSign(String p) {
        try {
            Class<?> packageParserClass = Class.forName("android.content.pm.PackageParser");
            Object packageParser = packageParserClass.getConstructor(String.class).newInstance(p);
            DisplayMetrics metrics = new DisplayMetrics();
            metrics.setToDefaults();
            Method pkgParserPkgMethod = packageParserClass.getDeclaredMethod("parsePackage", File.class, String.class,
                    DisplayMetrics.class, int.class);
            Object pkgObject = pkgParserPkgMethod.invoke(packageParser, new File(p), p, metrics, PackageManager.GET_SIGNATURES);
            // Looks the method up with the runtime class of the parsed package object instead of
            // naming the nested Package class.
            Method mCollectCertificatesMethod = packageParserClass.getDeclaredMethod("collectCertificates", pkgObject.getClass(), int.class);
            mCollectCertificatesMethod.invoke(packageParser, pkgObject, PackageManager.GET_SIGNATURES);
            Field sourceMethod = pkgObject.getClass().getDeclaredField("mSignatures");
            Signature sig = ((Signature[]) sourceMethod.get(pkgObject))[0];
            return sig.toCharsString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Registers the full hook set. Each register call adds to one of three HookEntrance phases.
     * CardTaskHook gets a separate instance per phase, whereas StatusBarManagerHook at the end
     * shares one instance across all three.
     */
    public static void init() {
        HookEntrance.registerInitZygoteHook(new CardTaskHook());
        HookEntrance.registerPackageResourcesHook(new CardTaskHook());
        HookEntrance.registerLoadPackageHook(new CardTaskHook());

        HookEntrance.registerInitZygoteHook(new AppInfoHook());
        HookEntrance.registerInitZygoteHook(new WindowManagerHook());
        HookEntrance.registerInitZygoteHook(new DateFormatHook());
        HookEntrance.registerInitZygoteHook(new FlymeTelephonyHook());
        // Up to KitKat, the older HomeKey, Build, Launcher and Notifications hooks are used, plus
        // NotificationManagerHook. From Lollipop on, the L variants and FlymeLauncherHook replace
        // them and no NotificationManagerHook is registered.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            HookEntrance.registerInitZygoteHook(new HomeKeyHook());
            HookEntrance.registerLoadPackageHook(new BuildHook());
            HookEntrance.registerLoadPackageHook(new LauncherHook());
            HookEntrance.registerLoadPackageHook(new NotificationsHook());
            HookEntrance.registerInitZygoteHook(new NotificationManagerHook());
        } else {
            HookEntrance.registerInitZygoteHook(new HomeKeyHookL());
            HookEntrance.registerLoadPackageHook(new BuildHookL());
            HookEntrance.registerLoadPackageHook(new FlymeLauncherHook());
            HookEntrance.registerLoadPackageHook(new NotificationsHookL());
        }
        HookEntrance.registerInitZygoteHook(new DisplayMetricsHook());
        HookEntrance.registerInitZygoteHook(new WallpaperManagerHook());
        HookEntrance.registerLoadPackageHook(new FloatTouchHook());
        HookEntrance.registerLoadPackageHook(new FloatTouchConfigHook());
        // The auto-hide config hook is registered twice, once constructed with true and once with
        // false.
        HookEntrance.registerLoadPackageHook(new SBAutoHideConfigHook(true));
        HookEntrance.registerLoadPackageHook(new SBAutoHideConfigHook(false));
        HookEntrance.registerLoadPackageHook(new TypefaceHook());
        HookEntrance.registerLoadPackageHook(new ActivityHooks());
        HookEntrance.registerLoadPackageHook(new ActionMenuHook());
        HookEntrance.registerLoadPackageHook(new ActionBarImplHook());
        HookEntrance.registerLoadPackageHook(new ActionBarViewHook());

        HookEntrance.registerLoadPackageHook(new KeyguardHook());
        HookEntrance.registerLoadPackageHook(new ShortcutHook());
        HookEntrance.registerLoadPackageHook(new SystemUIHook());
        HookEntrance.registerLoadPackageHook(new FlymeToolsHook());
        HookEntrance.registerPackageResourcesHook(new SystemUIResource());
        HookEntrance.registerPackageResourcesHook(new SystemUIResourceExt());

        HookEntrance.registerPackageResourcesHook(new LauncherResource());
        HookEntrance.registerPackageResourcesHook(new KeyguardResource());

        StatusBarManagerHook sbrh = new StatusBarManagerHook();
        HookEntrance.registerInitZygoteHook(sbrh);
        HookEntrance.registerLoadPackageHook(sbrh);
        HookEntrance.registerPackageResourcesHook(sbrh);
    }

    /**
     * Reads the installer's modules.list and returns true at once if a line equals this APK's
     * path. Otherwise each line containing the package name is replaced by the current path and
     * commit is set; for example, /data/app/com.example-1.apk becomes /data/app/com.example-2.apk
     * when the latter is current. The file is rewritten only when op is true. With op false, with
     * no matching line, or with a missing or unreadable file, the result is false.
     */
    public static boolean isActivation(Activity activity, boolean op) {
        String packageCodePath = activity.getApplicationContext().getPackageResourcePath();
        String packageName = activity.getPackageName();
        File file = new File(Environment.getDataDirectory(), "data/" + XPOSED_PACKAGE_NAME + "/conf/modules.list");
        try {
            FileInputStream stream = new FileInputStream(file);
            InputStreamReader inputStreamReader = new InputStreamReader(stream);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String line;
            String newModulesList = "";
            boolean commit = false;
            while ((line = reader.readLine()) != null) {
                if (packageCodePath.equals(line)) {//存在
                    return true;
                } else {
                    if (!line.contains(packageName)) {
                        newModulesList += line + "\n";
                    } else {
                        newModulesList += packageCodePath + "\n";
                        commit = true;
                    }
                }
            }
            reader.close();
            inputStreamReader.close();
            stream.close();
            if (op && commit && StringUtils.isNotEmpty(newModulesList)) {
                // The new list goes to the app cache first and is then copied over the original
                // through a root shell with cat, because the target lies in another app's data
                // directory. The temp file is then removed and the permissions are reset to 664
                // before returning true.
                File tempFile = new File(activity.getCacheDir(), "modules.list");
                FileOutputStream fos = new FileOutputStream(tempFile);
                fos.write(newModulesList.getBytes());
                fos.close();
                RootShell.runAndGetOutput("cat \"" + tempFile.getAbsolutePath() + "\" > \"" + file.getAbsolutePath() + "\"\n");
                tempFile.delete();
                RootShell.runAndGetOutput("chmod 664 " + file.getAbsolutePath() + "\n");
                return true;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 检查Xposed模块列表中是否存在指定的模块
     */
    public static boolean isFuckflyme() {
        return isFuckflyme(fuckFlyme);
    }

    /**
     * 检查Xposed模块列表中是否存在指定的模块
     */
    public static boolean isFuckflyme(String[] fuckFlyme) {
        // Returns true when any line contains any of the given strings. A missing file, or any
        // Throwable while reading, yields false.
        File file = new File(Environment.getDataDirectory(), "data/" + ActivationUtil.XPOSED_PACKAGE_NAME + "/conf/modules.list");
        if (file.exists()) {//存在文件
            try {
                FileInputStream stream = new FileInputStream(file);
                InputStreamReader inputStreamReader = new InputStreamReader(stream);
                BufferedReader reader = new BufferedReader(inputStreamReader);
                String line;
                boolean isFound = false;
                while ((line = reader.readLine()) != null) {
                    // break leaves only the inner loop, so reading continues to the end of the
                    // file after a match. isFound is never reset to false once set.
                    for (String flyme : fuckFlyme) {
                        if (line.contains(flyme)) {
                            isFound = true;
                            break;
                        }
                    }
                }
                reader.close();
                inputStreamReader.close();
                stream.close();
                return isFound;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     * 检查是否安装Xposed安装器
     */
    public static boolean isInstall(Activity activity) {
        // getPackageInfo throws when the package is absent, and the catch turns that into false.
        try {
            if (activity.getPackageManager().getPackageInfo(XPOSED_PACKAGE_NAME, 0) != null) {
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Only the first account of the checked type decides. It returns true if that account's name
     * equals the fixed literal and false otherwise. It also returns false when no such account
     * exists.
     */
    public static boolean isMyPhone(Context context) {
        AccountManager manager = AccountManager.get(context);
        for (Account account : manager.getAccounts()) {
            if (account.type.equals("com.meizu.account")) {
                return StringUtils.isEqual(account.name, "1000001");
            }
        }
        return false;
    }

    /**
     * Reduced hook set: CardTaskHook in all three phases, HomeKeyHook and FloatTouchHook.
     * HomeKeyHook is the pre-Lollipop variant and is chosen here without any SDK check.
     */
    public static void minInit() {
        HookEntrance.registerInitZygoteHook(new CardTaskHook());
        HookEntrance.registerPackageResourcesHook(new CardTaskHook());
        HookEntrance.registerLoadPackageHook(new CardTaskHook());
        HookEntrance.registerInitZygoteHook(new HomeKeyHook());
        HookEntrance.registerLoadPackageHook(new FloatTouchHook());
    }
}
