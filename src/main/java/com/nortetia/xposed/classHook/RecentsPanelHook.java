/*
 * Hooks the SystemUI recents panel so apps can be marked locked, shown with a small lock overlay,
 * and skipped when recent tasks are cleared. Lock state is stored in Settings.System under
 * "recent_lock_saved:" plus the package name, and the static mLockedApps list caches packages
 * already found to be locked. The static mResolver is only set by the constructor, and until it is
 * set isAppLocked sees only the cache. initHook hooks the panel class: refreshViews re-applies the
 * overlay and a long press toggles the lock. clearBegin, called through ClearListener, removes
 * each unlocked task from the panel, its loader, the activity manager and the container.
 */
package com.nortetia.xposed.classHook;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.nortetia.flymeTools.controls.ClearListener;
import com.nortetia.util2.StringUtils;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XC_MethodReplacement;
import de.robv.android.xposed.XposedHelpers;

import java.util.ArrayList;

public class RecentsPanelHook implements ClearListener {

	private View thisObject;
	private Object mRecentTasksLoader;
	private ActivityManager activityManager;
	/**
	 * Static because the static hooks and isAppLocked read it; it is null until a panel instance
	 * has been constructed.
	 */
	protected static ContentResolver mResolver;
	/**
	 * Holds only packages known to be locked: isAppLocked adds them after reading the setting, and
	 * unlocking removes them.
	 */
	protected static ArrayList mLockedApps = new ArrayList();
	
	/**
	 * Any failure is caught and printed, so fields after the failing step stay null.
	 */
	public RecentsPanelHook(View panelView,Context context){
		try{
			thisObject = panelView;
			
			mResolver = context.getContentResolver();
			activityManager = (ActivityManager)  context.getSystemService(Context.ACTIVITY_SERVICE);
			mRecentTasksLoader = XposedHelpers.getObjectField(thisObject,"mRecentTasksLoader");
		}catch(Throwable e){
			e.printStackTrace();
		}
	}
	
	public static void  initHook(Class panelClass){
		final Class viewHolderClass = XposedHelpers.findClass("com.android.systemui.recent.RecentsPanelView.ViewHolder", panelClass.getClassLoader());
		XposedHelpers.findAndHookMethod(panelClass, "updateIcon", viewHolderClass,Drawable.class, boolean.class,boolean.class, new XC_MethodHook() {

			@Override
			protected final void beforeHookedMethod(MethodHookParam param)
					throws Throwable {
				//第四个参数强制为 false
				param.args[3] = false; 
			}
			
		});
		XposedHelpers.findAndHookMethod(panelClass, "updateThumbnail", viewHolderClass,Drawable.class, boolean.class,boolean.class, new XC_MethodHook() {
			

			@Override
			protected final void beforeHookedMethod(MethodHookParam param)
					throws Throwable {
				//第四个参数强制为 false
				param.args[3] = false; 
			}
			
		});
		//添加微速锁以后再最近任务上面显示小锁
		XposedHelpers.findAndHookMethod(panelClass, "refreshViews", new XC_MethodHook() {

			@Override
			protected final void afterHookedMethod(MethodHookParam param)
					throws Throwable {
				ViewGroup recentsContainer = ((ViewGroup) param.thisObject);
				// The ids are looked up by name in the systemui package at run time.
				ViewGroup linearLayout = (ViewGroup) recentsContainer.findViewById(recentsContainer.getContext().getResources().getIdentifier("recents_linear_layout", "id", "com.android.systemui"));
				int id=recentsContainer.getContext().getResources().getIdentifier("app_thumbnail_image", "id", "com.android.systemui");
				for (int i = 0; i < linearLayout.getChildCount(); i++) {
					final View view = linearLayout.getChildAt(i);
					final Object tag = view.getTag();
					// Only children whose tag is a view holder are processed; other children are
					// skipped.
					if (viewHolderClass.isAssignableFrom(tag.getClass())) {
						Object taskDescription = XposedHelpers.getObjectField(tag, "taskDescription");
						if(taskDescription == null)continue;
						String lockedApp = XposedHelpers.getObjectField(taskDescription, "packageName").toString();
						
						// The lock overlay is taken to be the second child of the thumbnail's
						// parent, so it is only touched when that child exists.
						ViewGroup thumbnailParent = (ViewGroup) (view.findViewById(id)).getParent();
						if (thumbnailParent.getChildCount() > 1)
							thumbnailParent.getChildAt(1).setVisibility(isAppLocked(lockedApp) ? View.VISIBLE : View.GONE);
					}
				}
			}
		});
		//handleLongPress 添加小锁功能
		XposedHelpers.findAndHookMethod(panelClass, "handleLongPress", View.class,View.class,View.class, new XC_MethodReplacement() {

			@Override
			protected final Object replaceHookedMethod(MethodHookParam param)
					throws Throwable {

				final Object tag = ((View) param.args[0]).getTag();
				final View root = (View) param.args[0];
				if(!viewHolderClass.isAssignableFrom(tag.getClass())) return true;
				
				Object taskDescription = XposedHelpers.getObjectField(tag, "taskDescription");
				if(taskDescription == null) return true;
				
				String app = XposedHelpers.getObjectField(taskDescription,"packageName").toString();
				ViewGroup thumbnail=(ViewGroup) root.findViewById(root.getContext().getResources().getIdentifier("app_thumbnail", "id", "com.android.systemui"));

				boolean isLocked= isAppLocked(app);
				// Dropping the cache entry first matters: otherwise isAppLocked would still answer
				// true after the setting is written as 0.
				if(isLocked)mLockedApps.remove(app);
				if (thumbnail.getChildCount() > 1) {
					thumbnail.getChildAt(1).setVisibility(isLocked? View.GONE : View.VISIBLE);
				}
				final boolean lock = !isLocked;
				// For example, a locked "com.example" writes 0 to "recent_lock_saved:com.example".
				// An unlocked one writes 1, which the next isAppLocked call reads and caches.
				Settings.System.putInt(mResolver, "recent_lock_saved:" + app, (lock ? 1 : 0));
				return true;
			}
			
		});
	}
	/*
	 * 微速锁定支持
	 */
	public static void initMzHook(ClassLoader classLoader) {
		try {
			// 微速锁
			Class recentSlidingDrawerClass = XposedHelpers.findClass(
					"com.android.systemui.mzrecent.RecentSlidingDrawer", classLoader);
			XposedHelpers.findAndHookMethod(recentSlidingDrawerClass, "isAppLocked",
					String.class, new XC_MethodHook() {

						@Override
						protected void beforeHookedMethod(MethodHookParam param)
								throws Throwable {
							// The result is only overridden once the resolver exists; before that
							// the drawer's own isAppLocked runs.
							if (mResolver != null)
								param.setResult((param.args[0] != null && isAppLocked(param.args[0].toString())) ? true : false);
						}

					});
			XposedHelpers.findAndHookMethod(recentSlidingDrawerClass, "onLongClick",
					View.class, new XC_MethodHook() {

						@Override
						protected void afterHookedMethod(
								MethodHookParam param)
								throws Throwable {
							View mView = (View) param.args[0];
							if (mView.getTag() != null) {
								String mPkgName = (String) XposedHelpers.getObjectField(mView.getTag(), "packageName");
								if (StringUtils.isNotEmpty(mPkgName)) {
									// Clears the cached entry so the next lock check re-reads the
									// stored setting instead of a stale cached answer.
									mLockedApps.remove(mPkgName);
								}
							}
						}
					});
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}
	/**
	 *  获取应用是否被加锁
	 */
	public static boolean isAppLocked(String packageName) {
		if (packageName == null || packageName.length() <= 0) {
			return false;
		} else {
			boolean isLockedSaved = mLockedApps != null && mLockedApps.contains(packageName);
			if (isLockedSaved) {
				return true;
			} else {
				int result = mResolver != null ? Settings.System.getInt(mResolver, "recent_lock_saved:" + packageName, 0) : 0;
                boolean isSaved = (result == 1);
				if (isSaved) {
					mLockedApps.add(packageName);
					isLockedSaved = true;
				}
				return isLockedSaved;
			}
		}
	}

	@Override
	public boolean clearPackage(String pkgname) {
		return !isAppLocked(pkgname);
	}

	@Override
	public void clearBegin() {
		try{
			ViewGroup mRecentsContainer = (ViewGroup) XposedHelpers.getObjectField(thisObject, "mRecentsContainer");
			ArrayList<Object>  mRecentTaskDescriptions =  (ArrayList<Object>) XposedHelpers.getObjectField(thisObject, "mRecentTaskDescriptions");
			
			if(mRecentTaskDescriptions != null){
				// The index only advances past locked entries, because removing an entry shifts
				// later ones down. For [A locked, B, C]: A is skipped (i becomes 1), B is removed
				// so C moves to index 1, and then C is removed.
				for(int i=0;i <mRecentTaskDescriptions.size();){
					Object taskDescription = mRecentTaskDescriptions.get(i);
					Object packageNameField = XposedHelpers.getObjectField(taskDescription, "packageName");
					String packageName = packageNameField.toString();
					if(isAppLocked(packageName)){
						i++;
						continue;
					}
						
					mRecentTaskDescriptions.remove(taskDescription);
					XposedHelpers.callMethod(mRecentTasksLoader, "remove", taskDescription);
					int taskId = XposedHelpers.getIntField(taskDescription, "persistentTaskId");
					// Also removes the task from the activity manager by its persistent id, then
					// drops its view from the container without a layout request.
					XposedHelpers.callMethod(activityManager, "removeTask", taskId, 1);
					View view = (View)XposedHelpers.callMethod(mRecentsContainer, "findViewForTask", taskId);
					mRecentsContainer.removeViewInLayout(view);
				}
			}
		}catch(Throwable e){e.printStackTrace();}
	}

	/**
	 * Nothing needs doing after a clear.
	 */
	@Override
	public void clearEnd() {
		
	}
}
