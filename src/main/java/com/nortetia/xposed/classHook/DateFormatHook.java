/*
 * When the twelve-hour preference is on, replaces the AM/PM marker in Chinese-language dates with
 * an hour-specific string from the date_format_PM_AM resource array. One hook rewrites the result
 * of DateFormat.format(CharSequence, Calendar) when the pattern contains 'a'. The other edits the
 * StringBuffer that SimpleDateFormat.append has just written to. The resource array is loaded
 * before either hook is installed, and the default locale's AM/PM strings are cached in instance
 * fields that persist across calls.
 */
package com.nortetia.xposed.classHook;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.SpannableString;
import android.util.Log;

import com.nortetia.util2.PreferenceKeys;
import com.nortetia.flymeTools.R;
import com.nortetia.xposed.HookEntrance.IInitZygoteHook;

import de.robv.android.xposed.IXposedHookZygoteInit;
import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DateFormatHook implements IInitZygoteHook {
    /**
     * Looked up once at class load. If the lookup throws, the field stays null.
     */
    static Class localeDataClass = null;
    /**
     * The locale whose amPm strings are currently held in localeAmPm; the two fields are refreshed
     * together.
     */
    Locale defLocale;
    String[] localeAmPm;
    String[] format_PM_AM;

    static {
        try {
            localeDataClass = Class.forName("libcore.icu.LocaleData");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void initHook(IXposedHookZygoteInit.StartupParam startupParam, Resources res, SharedPreferences pref) {
        // Indexed by Calendar.HOUR_OF_DAY in both hooks, so the array needs an entry for every
        // hour from 0 to 23.
        this.format_PM_AM = res.getStringArray(R.array.date_format_PM_AM);
        if (pref.getBoolean(PreferenceKeys.PREF_TWELVE_HOUR_FORMAT, false)) {
            try {
                XposedHelpers.findAndHookMethod(XposedHelpers.findClass("android.text.format.DateFormat", null), "format", new Object[]{CharSequence.class, Calendar.class, new XC_MethodHook() {
                    protected void afterHookedMethod(MethodHookParam methodHookParam) {
                        if (Locale.getDefault().getLanguage().equals("zh")) {
                            CharSequence pattern = (CharSequence) methodHookParam.args[0];
                            int size = pattern.length();
                            // Scans for the first 'a'. Once one is found, the whole result is
                            // rewritten and the hook returns, so further occurrences are not
                            // rescanned.
                            for (int i = 0; i < size; i++) {
                                if (pattern.charAt(i) == 'a') {
                                    Calendar c = (Calendar) methodHookParam.args[1];
                                    Locale l = Locale.getDefault();
                                    // LocaleData's amPm array is read only when the default locale
                                    // differs from the cached one, so repeated calls in the same
                                    // locale reuse it.
                                    if (!l.equals(DateFormatHook.this.defLocale)) {
                                        DateFormatHook.this.defLocale = l;
                                        Object icuData = XposedHelpers.callStaticMethod(DateFormatHook.localeDataClass, "get", new Object[]{l});
                                        DateFormatHook.this.localeAmPm = (String[]) XposedHelpers.getObjectField(icuData, "amPm");
                                    }
                                    // AM_PM is 0 or 1 and selects the marker, while the hour
                                    // selects its replacement. At 15:00 the PM marker is swapped
                                    // for format_PM_AM[15].
                                    String ampm = DateFormatHook.this.localeAmPm[c.get(Calendar.AM_PM)];
                                    int hour = c.get(Calendar.HOUR_OF_DAY);
                                    // The result type is checked first so that a SpannableString
                                    // result stays one. The new one is built from the plain
                                    // replaced text.
                                    boolean spannable = methodHookParam.getResult() instanceof SpannableString;
                                    // replaceAll treats ampm as a regular expression and replaces
                                    // every occurrence in the formatted text.
                                    String s = methodHookParam.getResult().toString().replaceAll(ampm, DateFormatHook.this.format_PM_AM[hour]);
                                    Log.d("android.text.format.DateFormat-resultA", s);
                                    if (spannable) {
                                        methodHookParam.setResult(new SpannableString(s));
                                        return;
                                    } else {
                                        methodHookParam.setResult(s);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }});
            } catch (Throwable e) {
                e.printStackTrace();
            }
            try {
                // Hooks the append overload by its exact parameter types. args[3] is the pattern
                // character and args[0] is the output buffer being built.
                XposedHelpers.findAndHookMethod(SimpleDateFormat.class, "append", new Object[]{StringBuffer.class, FieldPosition.class, List.class, Character.TYPE, Integer.TYPE, new XC_MethodHook() {
                    protected void afterHookedMethod(MethodHookParam methodHookParam) {
                        Object formatData = XposedHelpers.getObjectField(methodHookParam.thisObject, "formatData");
                        if (((Locale) XposedHelpers.getObjectField(formatData, "locale")).getLanguage().equals("zh")) {
                            String patternChar = methodHookParam.args[3].toString();
                            StringBuffer buffer = (StringBuffer) methodHookParam.args[0];
                            // Acts only for the pattern character found at index 14 of the
                            // PATTERN_CHARS static string. Other fields appended to the buffer are
                            // left untouched.
                            if (((String) XposedHelpers.getStaticObjectField(SimpleDateFormat.class, "PATTERN_CHARS")).indexOf(patternChar) == 14) {
                                Calendar c = (Calendar) XposedHelpers.getObjectField(methodHookParam.thisObject, "calendar");
                                String[] amPms = (String[]) XposedHelpers.getObjectField(formatData, "ampms");
                                String ampm = amPms[c.get(Calendar.AM_PM)];
                                int hour = c.get(Calendar.HOUR_OF_DAY);
                                // Searches from the start of the whole buffer, so the first
                                // occurrence of the marker anywhere in the output so far is the
                                // one replaced.
                                int start = buffer.indexOf(ampm);
                                if (start != -1) {
                                    // StringBuffer.replace edits the buffer in place. The
                                    // substitution therefore takes effect even though its return
                                    // value is only logged.
                                    Log.d("android.text.format.DateFormat-resultB", buffer.replace(start, ampm.length() + start, DateFormatHook.this.format_PM_AM[hour]).toString());
                                }
                            }
                        }
                    }
                }});
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
