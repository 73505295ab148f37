/*
 * Holds the static checks this install uses to verify itself. It can read the signing certificate
 * of an APK through the hidden PackageParser API via reflection, detect whether the Xposed
 * installer package is installed, and hand a stored-token check to one shared SignatureChecker.
 * signatureHashA and signatureHashB are used by that checker as preference keys, and the first is
 * also hashed into its salt, so changing either string changes which stored values verify.
 */
package com.nortetia.util2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class AppVerifier {
   public static String[] encodedNames = new String[]{"ZnVjay5mbHltZQ==", "Zmx5ZW0ucGF0Y2g="};
   public static String payloadText = "6K+35LiN6KaB5L2/55So56C06Kej6L2v5Lu25p2l56C06Kej5bel5YW3566x";
   public static int mode = 1;
   public static String xposedInstallerPackage = "de.robv.android.xposed.installer";
   /**
    * SignatureChecker uses this value as the preference key for the device-based hash, and hashes
    * it with md5 to get its salt.
    */
   static String signatureHashA = "3DD22EA315B8063FEC7CAE9B3CCB0DA3";
   /**
    * Preference key under which SignatureChecker looks up the account-based hash.
    */
   static String signatureHashB = "3DD22EA315B8063FEC7CAE9B3CCB0DA4";
   /**
    * Built once when the class loads, and its constructor reads signatureHashA. Static fields
    * initialize in textual order, so the hash strings above must stay declared before this line.
    */
   private static SignatureChecker verifier = new SignatureChecker((byte) 0);

   public static String getApkSignature(Resources resources, String apkPath) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
      Class parserClass = Class.forName("android.content.pm.PackageParser");
      Object parser;
      // From API 21 PackageParser has a no-argument constructor, while older releases take a
      // String, here passed as empty.
      if(Build.VERSION.SDK_INT >= 21) {
         parser = parserClass.getConstructor(new Class[0]).newInstance(new Object[0]);
      } else {
         parser = parserClass.getConstructor(new Class[]{String.class}).newInstance(new Object[]{""});
      }

      Object pkg;
      if(Build.VERSION.SDK_INT >= 21) {
         // The API 21+ overload takes only the file and flags, and the older one also needs a
         // DisplayMetrics. Both branches pass the same flag value.
         Method parseMethod = parserClass.getMethod("parsePackage", new Class[]{File.class, Integer.TYPE});
         Object[] args = new Object[]{new File(apkPath), Integer.valueOf(4)};
         pkg = parseMethod.invoke(parser, args);
      } else {
         pkg = parserClass.getMethod("parsePackage", new Class[]{File.class, String.class, DisplayMetrics.class, Integer.TYPE}).invoke(parser, new Object[]{new File(apkPath), null, resources.getDisplayMetrics(), Integer.valueOf(4)});
      }

      // collectCertificates runs before mSignatures is read so that the field is populated for the
      // parsed package. Any reflective failure surfaces as one of the declared checked exceptions.
      parserClass.getMethod("collectCertificates", new Class[]{Class.forName("android.content.pm.PackageParser$Package"), Integer.TYPE}).invoke(parser, new Object[]{pkg, Integer.valueOf(64)});
      Signature[] signatures = (Signature[])pkg.getClass().getField("mSignatures").get(pkg);
      Signature signature;
      // Only the first certificate is used, and an empty array yields null.
      if(signatures.length > 0) {
         signature = signatures[0];
      } else {
         signature = null;
      }

      String result;
      if(signature != null) {
         // toCharsString gives the hex text of the certificate bytes.
         result = signature.toCharsString();
      } else {
         result = null;
      }

      return result;
   }

   public static boolean isXposedInstallerInstalled(Activity activity) {
      boolean installed = false;

      try {
         // A missing package makes getPackageInfo throw NameNotFoundException, which the catch
         // absorbs, so the result stays false. Any other throwable also gives false.
         if(activity.getPackageManager().getPackageInfo(xposedInstallerPackage, 0) != null) {
            installed = true;
         }
      } catch (Throwable e) {
         e.printStackTrace();
      }

      return installed;
   }

   public static boolean verify(Context context, SharedPreferences preferences) {
      // The context-null case is handled inside SignatureChecker.verify.
      return verifier.verify(context, preferences);
   }
}
