/*
 * Static helpers over PackageManager and related system services. They look up this app's label,
 * the default home package and the input-method packages, build AppInfo lists of installed or
 * launcher apps, read the debug and system flags, and launch the installer for an APK file. Each
 * method queries the system afresh on every call.
 */
package com.nortetia.util2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.nortetia.flymeTools.app.AppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class PackageUtils {
   public static Boolean cachedFlag = null;

   public static String getAppName(Activity activity) {
      PackageManager packageManager = null;
      ApplicationInfo info = null;

      try {
         packageManager = activity.getPackageManager();
         info = packageManager.getApplicationInfo(activity.getPackageName(), 0);
      } catch (PackageManager.NameNotFoundException e) {
      }

      // getApplicationLabel returns the manifest label, or the package name when no label is set.
      return packageManager.getApplicationLabel(info).toString();
   }

   public static String getHomePackage(Context context) {
      PackageManager packageManager = context.getPackageManager();
      Intent intent = new Intent("android.intent.action.MAIN");
      intent.addCategory("android.intent.category.HOME");
      // When no default home app is chosen, the HOME intent resolves to the system chooser in
      // package "android", and that case returns null.
      ResolveInfo info = packageManager.resolveActivity(intent, 0);
      return info.activityInfo != null && !info.activityInfo.packageName.equals("android")?info.activityInfo.packageName:null;
   }

   public static List getInputMethodPackages(Context context) {
      // getInputMethodList covers every installed input method, enabled or not. A package with
      // several input methods appears once per method.
      List methods = ((InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE)).getInputMethodList();
      ArrayList packages = new ArrayList();
      if(methods != null && methods.size() > 0) {
         Iterator iterator = methods.iterator();

         while(iterator.hasNext()) {
            InputMethodInfo info = (InputMethodInfo)iterator.next();
            packages.add(info.getPackageName());
         }
      }

      return packages;
   }

   public static List getInstalledApps(Context context, boolean includeSystem) {
      PackageManager packageManager = context.getPackageManager();
      // Flags 0 asks for no extra detail, but applicationInfo is still filled in for each package.
      List installed = packageManager.getInstalledPackages(0);
      ArrayList apps = new ArrayList();
      if(installed != null) {
         Iterator iterator = installed.iterator();

         while(iterator.hasNext()) {
            PackageInfo info = (PackageInfo)iterator.next();
            // this app itself counts as a system app
            boolean system = (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || info.packageName.equals(ThemeFiles.appDir);
            // system already joins the FLAG_SYSTEM bit and the own-package check; with
            // includeSystem set, such apps are kept and marked as system.
            if(system && !includeSystem) {
               continue;
            }

            // Label and icon are loaded for each kept package during this loop.
            apps.add(new AppInfo(info.packageName, info.applicationInfo.loadLabel(packageManager).toString(), system, info.applicationInfo.loadIcon(packageManager)));
         }
      }

      return apps;
   }

   public static List getLauncherApps(Context context) {
      Intent intent = new Intent("android.intent.action.MAIN", null);
      intent.addCategory("android.intent.category.LAUNCHER");
      ArrayList apps = new ArrayList();
      PackageManager packageManager = context.getPackageManager();
      HashMap seen = new HashMap();
      // Apps with several launcher activities are added once, using whichever activity the query
      // returns first. The seen map drops the rest.
      Iterator iterator = packageManager.queryIntentActivities(intent, 0).iterator();

      while(iterator.hasNext()) {
         ResolveInfo info = (ResolveInfo)iterator.next();
         String packageName = info.activityInfo.applicationInfo.packageName;
         if(seen.containsKey(packageName)) {
            continue;
         }

         CharSequence label = info.loadLabel(packageManager);
         if(label == null) {
            // Falls back to the activity class name when the label is missing.
            label = info.activityInfo.name;
         }

         Drawable icon = info.activityInfo.loadIcon(packageManager);
         // System status here comes from FLAG_SYSTEM alone, unlike getInstalledApps, which also
         // marks this app's own package as system.
         boolean system = isSystemApp(info.activityInfo.applicationInfo);
         apps.add(new AppInfo(info.activityInfo.applicationInfo.packageName, label.toString(), system, icon));
         seen.put(packageName, Boolean.valueOf(true));
      }

      return apps;
   }

   /**
    * Any exception gives false.
    */
   public static boolean isDebuggable(Context context) {
      boolean debuggable = false;

      try {
         // Reflects the android:debuggable attribute of the running app.
         if((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            debuggable = true;
         }

         return debuggable;
      } catch (Exception e) {
         return debuggable;
      }
   }

   /**
    * Updated system apps keep FLAG_SYSTEM as well.
    */
   public static boolean isSystemApp(ApplicationInfo info) {
      return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
   }

   public static void installApk(Context context, File apk) {
      Intent intent = new Intent("android.intent.action.VIEW");
      Uri uri = Uri.fromFile(apk);
      intent.setDataAndType(uri, "application/vnd.android.package-archive");
      // No FLAG_ACTIVITY_NEW_TASK is set, so the context should be an Activity. Starting an
      // activity from a non-Activity context without that flag throws.
      context.startActivity(intent);
   }
}
