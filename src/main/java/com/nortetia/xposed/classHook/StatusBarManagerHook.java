/*
 * Customises SystemUI status bar icons. The zygote hooks on StatusBarManager suppress icons listed
 * in the hidden-icons preference set. A plain name forces setIconVisibility to false, and a
 * "name:suffix" entry zeroes the setIcon resource id when its resource name ends in the suffix.
 * The resources hook copies headset drawables from the module into SystemUI and records their new
 * ids in resHashMap. The load-package hook registers a headset-plug receiver that shows the chosen
 * icon in the "mute" slot. mSharedPreferences is assigned only by the zygote initHook and is
 * reloaded before each read.
 */
package com.nortetia.xposed.classHook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;

import com.nortetia.flymeTools.R;
import com.nortetia.util2.PreferenceKeys;
import com.nortetia.util2.ThemeFiles;
import com.nortetia.xposed.HookEntrance.IInitZygoteHook;
import com.nortetia.xposed.HookEntrance.ILoadPackageHook;
import com.nortetia.xposed.HookEntrance.IPackageResourcesHook;

import de.robv.android.xposed.IXposedHookZygoteInit;
import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XSharedPreferences;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_InitPackageResources;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.util.HashMap;
import java.util.Set;

public class StatusBarManagerHook implements IInitZygoteHook,ILoadPackageHook,IPackageResourcesHook{
	public static String PACKAGE_NAME = "com.android.systemui";
	/**
	 * Maps a headset icon preference value to the resource id that drawable received inside
	 * SystemUI.
	 */
	static HashMap resHashMap = new HashMap();

	XSharedPreferences mSharedPreferences;
	@Override
	public void initHook(IXposedHookZygoteInit.StartupParam startupParam, Resources res,
			SharedPreferences pref) {
		Class statusBarManagerClass = XposedHelpers.findClass("android.app.StatusBarManager",null);
		mSharedPreferences = (XSharedPreferences) pref;
		try{
			XposedHelpers.findAndHookMethod(statusBarManagerClass,"setIconVisibility",String.class,boolean.class,new XC_MethodHook(){
				protected void beforeHookedMethod(MethodHookParam param)throws Throwable {
					String iconName = param.args[0].toString();
					
					// Reloads so preference changes made since the last call take effect without a
					// restart.
					mSharedPreferences.reload();
					Set<String> hiddenIcons = mSharedPreferences.getStringSet(PreferenceKeys.PREF_STATUS_BAR_HIDE_SYSTEM_ICONS_NAMES, null);
					if(hiddenIcons != null && hiddenIcons.size() > 0){
						if(hiddenIcons.contains(iconName)){
							param.args[1] = false;
						}
					}
				}

			});
			
		}catch(Throwable e){
			e.printStackTrace();
		}
		
		try
		{
			XposedHelpers.findAndHookMethod(statusBarManagerClass, "setIcon", new Object[] { String.class, int.class, Integer.TYPE, String.class, new XC_MethodHook()
			        {
			          protected void beforeHookedMethod(MethodHookParam param) throws Throwable
			          {
			            String iconName = param.args[0].toString();
			            
			           mSharedPreferences.reload();
						Set<String> hiddenIcons = mSharedPreferences.getStringSet(PreferenceKeys.PREF_STATUS_BAR_HIDE_SYSTEM_ICONS_NAMES, null);
						if(hiddenIcons != null && hiddenIcons.size() > 0){
							for(String key:hiddenIcons){
								// For example, key "mute:stat_sys_x" with icon name "mute" gives
								// suffix "stat_sys_x". If args[1]'s resource name ends with it,
								// the id becomes 0 and the search stops.
								if(key.startsWith(iconName + ":")){
									Context mContext = (Context)XposedHelpers.getObjectField(param.thisObject, "mContext");

									String suffix = key.substring(key.indexOf(":")+1);
									int iconId =(Integer) param.args[1];
									String resName = mContext.getResources().getResourceName(iconId);
									if(resName.endsWith(suffix)){
										param.args[1]=  0;
										break;
									}
								}
							}
						}
			        }
			        }});
		}catch(Throwable e){
			e.printStackTrace();
		}
	}

	@Override
	public void initHook(XC_InitPackageResources.InitPackageResourcesParam lpparam, Resources res,
			SharedPreferences pref) {
		try{

			String[] remappings = res.getStringArray(R.array.headset_icons);
			if(remappings != null){
				for(String key:remappings){ 
					// "0" and "1" entries are skipped because they are not drawable names.
					if("0".equals(key) || "1".equals(key))continue;
					int newIconId = res.getIdentifier(key, "drawable", ThemeFiles.appDir);
					// The drawable is forwarded into SystemUI's resources, and the returned id is
					// valid there, not in the module.
					int addedId = lpparam.res.addResource(res, newIconId);
					
					resHashMap.put(key,addedId);
				}
			}
		
		}catch(Throwable e){
			e.printStackTrace();
		}
	}

	@Override
	public boolean packageMustHook(XC_InitPackageResources.InitPackageResourcesParam lpparam,
			SharedPreferences pref) {
		return lpparam.packageName.equals(PACKAGE_NAME);
	}

	@Override
	public void initHook(XC_LoadPackage.LoadPackageParam lpparam, Resources res,
			SharedPreferences pref) {
		Class phoneStatusBarPolicyClass = XposedHelpers.findClass("com.android.systemui.statusbar.phone.PhoneStatusBarPolicy", lpparam.classLoader);
		// Every constructor is hooked so each policy instance registers its own receiver.
		XposedBridge.hookAllConstructors(phoneStatusBarPolicyClass, new XC_MethodHook(){

			@Override
			protected void afterHookedMethod(MethodHookParam param)
					throws Throwable {
				IntentFilter mIntentFilter = new IntentFilter();
		        mIntentFilter.addAction(AudioManager.ACTION_HEADSET_PLUG);
		        
		        final Context  mContext = (Context) XposedHelpers.getObjectField(param.thisObject, "mContext");
		        final Object mService = XposedHelpers.getObjectField(param.thisObject, "mService");
		        
		        mContext.registerReceiver(new  BroadcastReceiver(){

					@Override
					public void onReceive(Context context, Intent intent) {
						 // The plug broadcast's "state" extra is 1 when plugged; a missing extra
						 // reads as -1 and is treated as unplugged.
						 int state = intent.getIntExtra("state", -1);
				          int resId = 0;
				          if(state == 1)
				          {
				        	  mSharedPreferences.reload();
				        	  // "0" means no custom icon, "-1" uses SystemUI's own tty drawable,
				        	  // and any other value is looked up among the copied drawables.
				        	  String icon = mSharedPreferences.getString(PreferenceKeys.PREF_STATUS_BAR_ICON_HEADSET_TYPE, "0");

								if(!"0".equals(icon))
								{
									if("-1".equals(icon)){
										resId = mContext.getResources().getIdentifier("stat_sys_tty_mode", "drawable", PACKAGE_NAME);
									}else if(resHashMap.containsKey(icon))
										resId =(Integer) resHashMap.get(icon);
								}
				        	  
				          }
				          else{
				        	  // Any state other than 1 hides the mute slot and stops there.
				        	  XposedHelpers.callMethod(mService, "setIconVisibility", new Object[]{"mute",false});
				        	  return;
				          }
				          
				          // A resId of 0, meaning no icon chosen or found, leaves the slot
				          // unchanged.
				          if(resId != 0){
				        	  XposedHelpers.callMethod(mService, "setIcon", new Object[]{"mute",resId,0,null});
				        	  //显示
				        	  XposedHelpers.callMethod(mService, "setIconVisibility",new Object[]{"mute",true});
				          }
					}
		        	
		        },mIntentFilter);
			}
			
		});
	}

	@Override
	public boolean packageMustHook(XC_LoadPackage.LoadPackageParam lpparam,
			SharedPreferences pref) {
		return lpparam.packageName.equals(PACKAGE_NAME);
	}

}
