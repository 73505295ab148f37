/*
 * Rewrites shortcut tiles in the com.android.systemui process through Xposed, with each change
 * switched on by its own boolean preference that defaults to off. When its preference is on, the
 * mute tile keeps its icon, but its description area opens a VolumeDialog placed just below the
 * tile. That dialog is dismissed when the status bar reports that all panels have collapsed. The
 * VPN and NFC tiles are rebuilt to collapse the panels and take a screenshot. If the device
 * reports no NFC, an NFC tile is also appended to the built shortcut list. initHook must resolve
 * mPhoneStatusBar before the mute hooks run, because they read that field.
 */
package com.nortetia.xposed.packageHook;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.nortetia.flymeTools.controls.VolumeDialog;
import com.nortetia.util2.PreferenceKeys;
import com.nortetia.xposed.HookEntrance.ILoadPackageHook;
import com.nortetia.xposed.resourceHook.SystemUIResource;
import com.nortetia.xposed.utils.Screenshot;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XC_MethodReplacement;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage.LoadPackageParam;

import java.util.List;

public class ShortcutHook implements ILoadPackageHook{

    /**
     * Compared with the loaded package name, so every hook below is installed only inside the
     * SystemUI process.
     */
    public static String PACKAGE_NAME = "com.android.systemui"	;
    
    /**
     * Set by initHook and read only by muteShortCutHook when it hooks the panel-collapse
     * notification.
     */
    public Class mPhoneStatusBar;

    @Override
    public boolean packageMustHook(LoadPackageParam lpparam, SharedPreferences preferences) {
	return PACKAGE_NAME.equals(lpparam.packageName);
    }

    @Override
    public void initHook(LoadPackageParam lpparam, Resources res, SharedPreferences preferences) {
	// Must come before muteShortCutHook, which passes this class to findAndHookMethod.
	mPhoneStatusBar = XposedHelpers.findClass("com.android.systemui.statusbar.phone.PhoneStatusBar", lpparam.classLoader);
	// Each of these three calls returns at once if its preference is false, so any combination of
	// features can be active.
	muteShortCutHook(res, preferences, lpparam.classLoader);
	vpnToScreenshot(preferences, lpparam.classLoader);
	nfcToScreenshot(preferences, lpparam.classLoader);
	
    }

    ///快捷按钮改截屏
    private void changeShortCutToScreenshot(Class shortCutClass, final String idName, final String descriptionName )
    {
	// Both hooks below fully replace the tile's original methods; if either lookup throws, the
	// catch only logs it, and a hook installed before the failure stays in place.
	try {
	    // Builds the tile view from the shared "shortcut_item_common" layout with the given
	    // drawable; args[2] is the parent ViewGroup handed on to createViewFromResource.
	    XposedHelpers.findAndHookMethod(shortCutClass, "onCreateView", int.class, View.class, ViewGroup.class, new XC_MethodReplacement() {
                        @Override
                        protected Object replaceHookedMethod(MethodHookParam param) throws Throwable {
                            
                            Context mContext = (Context) XposedHelpers.getObjectField(param.thisObject, "mContext");
                            int iconId = mContext.getResources().getIdentifier(idName, "drawable", SystemUIResource.PACKAGE_NAME);
                            int layoutId = mContext.getResources().getIdentifier("shortcut_item_common", "layout", SystemUIResource.PACKAGE_NAME);
                            Object view = XposedHelpers.callMethod(param.thisObject, "createViewFromResource", layoutId, iconId, param.args[2]);
                            
                            int descriptionId = mContext.getResources().getIdentifier(descriptionName, "string", SystemUIResource.PACKAGE_NAME);
                            XposedHelpers.callMethod(param.thisObject, "setDescriptionLocaleStringFromRes", descriptionId);
                            // Full opacity, so the description is drawn as active.
                            XposedHelpers.callMethod(param.thisObject, "setViewAlpha", 1.0f);
                            
                            return view;
                        }
                    });
            
            XposedHelpers.findAndHookMethod(shortCutClass, "onClickIcon", View.class, new XC_MethodReplacement() {
        	
        	// Created lazily on the first click and reused afterwards; each hooked class gets its
        	// own replacement instance, so VPN and NFC keep separate Screenshot objects.
        	Screenshot screenshot = null;
        	
        	private Object mStatusBarService = null;
        	
                        @Override
                        protected Object replaceHookedMethod(MethodHookParam param) throws Throwable {

                            if (screenshot == null ) {
                                // The context comes from the clicked view, because the tile's own
                                // fields are not read here.
                                Context mContext = ((View) param.args[0]).getContext();
                                
                                screenshot = new Screenshot(mContext, new Handler());
                                mStatusBarService = XposedHelpers.callMethod(mContext, "getSystemService", "statusbar");
                            }
                            
                            // The panels are collapsed first, and the capture is posted 300 ms
                            // later so the collapse can run before the screenshot is taken.
                            XposedHelpers.callMethod(mStatusBarService, "collapsePanels");
                            
                            (new Handler()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    screenshot.takeScreenshot();
                                }
                            }, 300);
                            
                            // Returning null means the tile's original click action never runs.
                            return null;
                        }
                    });
        } catch (Throwable e) {
	    e.printStackTrace();
	}
    }
    
    /**
     * Shared by the description-click hook, which creates and shows it, and the collapse hook,
     * which dismisses it. It is built once with the first click's context.
     */
    VolumeDialog volumeAdjustDialog;
    
    public static String MuteShortCutName = "com.android.systemui.statusbar.phone.widgetnew.shortcut.MuteShortCut";
    ///静音快捷按钮改音量调节
    private void muteShortCutHook(final Resources res, final SharedPreferences preferences, ClassLoader classLoader)
    {
	// The preference defaults to false, so nothing is hooked unless it was saved as true.
	if (!preferences.getBoolean(PreferenceKeys.PREF_MUTE_SHORTCUT_CHANGE, false)) {
	    return;
	}
	
	try {
	    Class muteClass = XposedHelpers.findClass(MuteShortCutName, classLoader);
	    // Replaces view creation with the brightness-style layout, then calls registerReceiver and
	    // updateViews itself so the tile shows the current mute state right away.
	    XposedHelpers.findAndHookMethod(muteClass, "onCreateView", int.class, View.class, ViewGroup.class, new XC_MethodReplacement() {
                        @Override
                        protected Object replaceHookedMethod(MethodHookParam param) throws Throwable {
                            
                            Context mContext = (Context) XposedHelpers.getObjectField(param.thisObject, "mContext");
                            int iconId = mContext.getResources().getIdentifier("ic_statusbar_widget_mute", "drawable", SystemUIResource.PACKAGE_NAME);
                            int layoutId = mContext.getResources().getIdentifier("shortcut_item_brightness", "layout", SystemUIResource.PACKAGE_NAME);
                            Object view = XposedHelpers.callMethod(param.thisObject, "createViewFromResource", layoutId, iconId, param.args[2]);
                            
                            int descriptionId = mContext.getResources().getIdentifier("WidgetLayoutExtend_Description_mute", "string", SystemUIResource.PACKAGE_NAME);
                            XposedHelpers.callMethod(param.thisObject, "setDescriptionLocaleStringFromRes", descriptionId);
                            XposedHelpers.callMethod(param.thisObject, "registerReceiver" );
                            XposedHelpers.callMethod(param.thisObject, "updateViews" );
                            
                            return view;
                        }
                    });
	    
	    // Runs after every updateViews call, so the description stays at 0.8 alpha whatever the
	    // original method set.
	    XposedHelpers.findAndHookMethod(muteClass, "updateViews", new XC_MethodHook() {
		@Override
		protected void afterHookedMethod(MethodHookParam param) throws Throwable {
		    XposedHelpers.callMethod(param.thisObject, "setDescriptionAlpha", 0.8f);
		}
	    });
	    
	    // A tap on the description area now opens the volume dialog instead of running the
	    // original handler.
	    XposedHelpers.findAndHookMethod(muteClass, "onClickDescriptionArea", View.class, new XC_MethodReplacement() {
                        @Override
                        protected Object replaceHookedMethod(MethodHookParam param) throws Throwable {
                            
                            View view = (View) XposedHelpers.callMethod(param.thisObject, "getView");
                            
                            volumeAdjustDialog = (volumeAdjustDialog == null ? new VolumeDialog(view.getContext(), res) : volumeAdjustDialog);
                            
                            int[] rawLocation = new int[2];
                            view.getLocationOnScreen(rawLocation);
                            // Moves the anchor to the tile's bottom edge; for example, a tile at
                            // screen y 200 with a measured height of 120 gives y 320, and x is
                            // unchanged.
                            rawLocation[1] = rawLocation[1] + view.getMeasuredHeight();
                            
                            volumeAdjustDialog.setLocation(rawLocation);
                            
                            // Repeated taps only update the location of an already showing dialog
                            // instead of showing it again.
                            if (!volumeAdjustDialog.isShowing()) {
                        	volumeAdjustDialog.show();
                            }
                            
                            return null;
                        }
                    });
	    
	    // Dismisses the dialog once every panel has collapsed, so it does not stay on screen
	    // without its tile.
	    XposedHelpers.findAndHookMethod(mPhoneStatusBar, "notifyOnAllPanelsCollapsedListeners", new XC_MethodHook() {
		@Override
		protected void afterHookedMethod(MethodHookParam param) throws Throwable {

		    if (volumeAdjustDialog != null && volumeAdjustDialog.isShowing()) {
			volumeAdjustDialog.dismiss();
		    }
		}});
	} catch(Throwable e) {
	    e.printStackTrace();
	}
	
    }
    
    ///VPN快捷按钮
    private void vpnToScreenshot(SharedPreferences preferences, ClassLoader classLoader)
    {
	// Off by default; when it is on, the VPN tile is turned into a screenshot button.
	if (!preferences.getBoolean(PreferenceKeys.PREF_VPN_SHORTCUT_CHANGE, false)) {
	    return;
	}
	Class vpnShortClass = XposedHelpers.findClass("com.android.systemui.statusbar.phone.widgetnew.shortcut.VpnShortCut", classLoader);
	changeShortCutToScreenshot(vpnShortClass, "ic_statusbar_widget_vpn", "WidgetLayoutExtend_Description_vpn" );
	
    }
    
    ///NFC快捷按钮
    private void nfcToScreenshot(SharedPreferences preferences, ClassLoader classLoader)
    {
	if (!preferences.getBoolean(PreferenceKeys.PREF_NFC_SHORTCUT_CHANGE, false)) {
	    return ;
	}
	try {
	    
	    Class mShortCutListHelperClass = XposedHelpers.findClass("com.android.systemui.statusbar.phone.widgetnew.builder.ShortCutListBuilder", classLoader);
	    final Class mBuildExt = XposedHelpers.findClass("android.os.BuildExt", classLoader);
	    final Class mNfcShortCutClass = XposedHelpers.findClass("com.android.systemui.statusbar.phone.widgetnew.shortcut.NfcShortCut", classLoader);
	    // Runs after the builder returns its list, and may append to that same list object in
	    // place.
	    XposedHelpers.findAndHookMethod(mShortCutListHelperClass, "createShortCuts", new XC_MethodHook() {
		@Override
		protected void afterHookedMethod(MethodHookParam param) throws Throwable {
		    
		    // Checks the static hasNFC flag; the tile is added only when the device reports no
		    // NFC, since otherwise the builder is expected to have created it.
		    boolean hasNfc = (Boolean)XposedHelpers.callStaticMethod(mBuildExt, "hasNFC");
		    
		    if (!hasNfc)
		    {
			// Constructed with the builder's own mContext, in the same way a tile the builder
			// created itself would be.
			final Object addNfcShortCut = XposedHelpers.newInstance(mNfcShortCutClass, XposedHelpers.getObjectField(param.thisObject, "mContext"));
			    
			(( List<Object>)param.getResult()).add(addNfcShortCut);
		    }
		    
		}});

	    // The screenshot behaviour is applied to NfcShortCut whether or not the tile was appended
	    // above.
	    changeShortCutToScreenshot(mNfcShortCutClass, "ic_statusbar_widget_nfc", "WidgetLayoutExtend_Description_nfc" );
	} catch(Throwable e) {
	    // A failed class lookup or hook is logged here, and the rest of initHook still runs.
	    e.printStackTrace();
	}

    }
}
