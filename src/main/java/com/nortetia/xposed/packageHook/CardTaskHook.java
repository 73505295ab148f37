/*
 * Reworks the system UI recent-tasks panel into horizontally scrolling cards on builds up to
 * KitKat, when the card-task preference is on and the device check passes. The zygote hook shrinks
 * the system thumbnail dimensions and limits when screenshots are taken. The resource hook
 * rewrites each inflated task item for the current orientation. The load-package hook stores the
 * scroll view class in a shared static field and installs the helper hooks chosen by preferences.
 * It then rebuilds the panel in onFinishInflate, using that class and a background from
 * getBackground, while the two packageMustHook methods gate the resource and load-package hooks.
 */
package com.nortetia.xposed.packageHook;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XResources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.meizu.flyme.blur.drawable.BlurDrawable;
import com.nortetia.util2.DensityUtils;
import com.nortetia.util2.PreferenceKeys;
import com.nortetia.util2.ReflectFieldUtils;
import com.nortetia.util2.ThemeFiles;
import com.nortetia.util2.WindowUtils;
import com.nortetia.util2.XmlAttrUtil;
import com.nortetia.flymeTools.R;
import com.nortetia.flymeTools.controls.MemoryPanel;
import com.nortetia.xposed.HookEntrance.IInitZygoteHook;
import com.nortetia.xposed.HookEntrance.ILoadPackageHook;
import com.nortetia.xposed.HookEntrance.IPackageResourcesHook;
import com.nortetia.xposed.classHook.HScrollViewHook;
import com.nortetia.xposed.classHook.RecentsPanelHook;
import com.nortetia.xposed.classHook.SwipeHelperHook;
import com.nortetia.xposed.utils.ActivationUtil;

import de.robv.android.xposed.IXposedHookZygoteInit.StartupParam;
import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XSharedPreferences;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_InitPackageResources.InitPackageResourcesParam;
import de.robv.android.xposed.callbacks.XC_LayoutInflated;
import de.robv.android.xposed.callbacks.XC_LayoutInflated.LayoutInflatedParam;
import de.robv.android.xposed.callbacks.XC_LoadPackage.LoadPackageParam;

import java.io.File;

/**
 * 最近任务栏
 */
public class CardTaskHook  implements IInitZygoteHook, ILoadPackageHook, IPackageResourcesHook {

	/**
	 * Package whose ids, drawables and colors are resolved by name throughout, and the only
	 * package the packageMustHook methods accept.
	 */
	public static String PACKAGE_NAME = "com.android.systemui";

	/**
	 * Set by both the resource and the load-package initHook. The callbacks reload it before each
	 * use, so preference changes apply on the next inflation. It must be an XSharedPreferences, or
	 * the casts in those methods fail.
	 */
	XSharedPreferences mSharedPreferences;

	/**
	 * Resources handed to the load-package initHook, used to read the module's own XML and to
	 * build MemoryPanel, not for system UI resources.
	 */
	Resources mResources;


	/**
	 * Looks up a system UI id by its resource name. getIdentifier yields 0 for an unknown name and
	 * findViewById then returns null; apart from recents_callout_line, the callers expect every
	 * looked-up view to exist.
	 */
	private static View findViewByName(View parent, String resName) {
		return parent.findViewById(parent.getResources().getIdentifier(resName, "id", PACKAGE_NAME));
	}

	/**
	 * Same lookup, but the name is resolved against the inflated layout's resources and the search
	 * runs from the inflated root.
	 */
	private static View findViewByName(LayoutInflatedParam liparam, String resName) {
		return liparam.view.findViewById(liparam.res.getIdentifier(resName, "id", PACKAGE_NAME));
	}

	/**
	 * Landscape card: the thumbnail stays on top, the icon and label move into a new horizontal
	 * row below it, and a lock image is laid over the thumbnail. Expects recent_item to be a
	 * RelativeLayout and app_thumbnail a FrameLayout inside it.
	 */
	static void itemLandscapeHandle(LayoutInflatedParam liparam) {
		View root = liparam.view;
		Context context = root.getContext();

		RelativeLayout recent_item = (RelativeLayout) findViewByName(liparam, "recent_item");
		recent_item.setPadding(0, 0, 0, 0);

		FrameLayout app_thumbnail = (FrameLayout) findViewByName(liparam, "app_thumbnail");
		// A transparent foreground and background drop the stock frame around the thumbnail, and
		// the 10dp side padding spaces neighbouring cards.
		app_thumbnail.setForeground(new ColorDrawable(Color.TRANSPARENT));
		app_thumbnail.setBackground(new ColorDrawable(Color.TRANSPARENT));
		int padding = DensityUtils.dpToPx(context, 10f);
		app_thumbnail.setPadding(padding,0,padding,0);
		RelativeLayout.LayoutParams app_thumbnail_LayoutParams = ((RelativeLayout.LayoutParams) app_thumbnail.getLayoutParams());
		app_thumbnail_LayoutParams.width = LayoutParams.WRAP_CONTENT;
		app_thumbnail_LayoutParams.height = LayoutParams.WRAP_CONTENT;
		app_thumbnail_LayoutParams.topMargin = 0;
		app_thumbnail_LayoutParams.leftMargin = 0;
		app_thumbnail_LayoutParams.rightMargin = 0;
		app_thumbnail_LayoutParams.bottomMargin = 0;
		app_thumbnail.setLayoutParams(app_thumbnail_LayoutParams);

		// 截图
		View app_thumbnail_image = findViewByName(liparam, "app_thumbnail_image");
		android.widget.FrameLayout.LayoutParams app_thumbnail_image_LayoutParams =
				((android.widget.FrameLayout.LayoutParams) app_thumbnail_image.getLayoutParams());
		app_thumbnail_image_LayoutParams.width = DensityUtils.dpToPx(context,137);
		// Width and height metrics are read crosswise, so the height is the longer screen side
		// over the shorter one, times the fixed width. Example: a 1920x1080 landscape screen with
		// a 411px width gives 1920*411/1080 = 730px, because integer division truncates.
		int realHeight = root.getResources().getDisplayMetrics().widthPixels;
		int realWidth = root.getResources().getDisplayMetrics().heightPixels;
		app_thumbnail_image_LayoutParams.height = (realHeight * app_thumbnail_image_LayoutParams.width) / realWidth ;
		app_thumbnail_image_LayoutParams.topMargin = DensityUtils.dpToPx(context, 10f);
		app_thumbnail_image_LayoutParams.bottomMargin = app_thumbnail_image_LayoutParams.topMargin;
		app_thumbnail_image.setLayoutParams(app_thumbnail_image_LayoutParams);


		// New row that holds the icon and label, anchored below the thumbnail by the thumbnail's
		// id.
		LinearLayout ll = new LinearLayout(app_thumbnail_image.getContext());
		RelativeLayout.LayoutParams ll_LayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ll_LayoutParams.addRule(RelativeLayout.BELOW,app_thumbnail.getId());
		ll.setLayoutParams(ll_LayoutParams);

		View app_icon =  findViewByName(liparam, "app_icon");
		// The icon and label share one LayoutParams object, so any later change to it affects both
		// views.
		LinearLayout.LayoutParams iconLabelLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iconLabelLayoutParams.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
		iconLabelLayoutParams.leftMargin = DensityUtils.dpToPx(context,10f);
		app_icon.setLayoutParams(iconLabelLayoutParams);




		View app_label =  findViewByName(liparam, "app_label");
		app_label.setLayoutParams(iconLabelLayoutParams);



		// Both views must leave recent_item before addView, because Android throws
		// IllegalStateException when a child that still has a parent is added elsewhere.
		recent_item.removeView(app_icon);
		recent_item.removeView(app_label);
		ll.addView(app_icon);
		ll.addView(app_label);
		recent_item.addView(ll);

		// Lock badge at the top centre of the thumbnail frame, drawn from system UI's
		// recent_app_lock drawable.
		ImageView mLockImageView = new ImageView(context);
		android.widget.FrameLayout.LayoutParams mLockImageViewLayoutParams =
				new android.widget.FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mLockImageViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		mLockImageView.setLayoutParams(mLockImageViewLayoutParams);
		mLockImageView.setImageResource(context.getResources().getIdentifier("recent_app_lock", "drawable", PACKAGE_NAME));
		app_thumbnail.addView(mLockImageView);
	}

	/**
	 * Portrait card, all inside the existing RelativeLayout: the thumbnail on top, a 48dp icon
	 * centred below it, the label centred below the icon, and the same lock badge as in landscape.
	 */
	static void itemPortraitHandle(LayoutInflatedParam liparam) {
		View root = liparam.view;
		Context context = root.getContext();

		// Reuses the top padding as the left and right padding and zeroes top and bottom, so cards
		// are spaced only sideways.
		root.setPadding(root.getPaddingTop(), 0, root.getPaddingTop(), 0);
		// Full height with wrap width lets each card fill the row's height while its width follows
		// the thumbnail.
		root.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

		// 每项主容器，包括截图、图标、名称等
		ViewGroup recent_item= (ViewGroup) findViewByName(liparam, "recent_item");
		// Here recent_item's parent is a FrameLayout, so a gravity setting can centre it
		// vertically.
		android.widget.FrameLayout.LayoutParams recent_item_LayoutParams= (android.widget.FrameLayout.LayoutParams) recent_item.getLayoutParams();
		recent_item_LayoutParams.gravity = Gravity.CENTER_VERTICAL;
		recent_item.setLayoutParams(recent_item_LayoutParams);

		FrameLayout app_thumbnail = (FrameLayout) findViewByName(liparam, "app_thumbnail");
		app_thumbnail.setForeground(new ColorDrawable(Color.TRANSPARENT));
		app_thumbnail.setBackground(new ColorDrawable(Color.TRANSPARENT));
		int padding = DensityUtils.dpToPx(context, 10f);
		app_thumbnail.setPadding(padding,0,padding,0);
		RelativeLayout.LayoutParams app_thumbnail_LayoutParams = ((RelativeLayout.LayoutParams) app_thumbnail.getLayoutParams());
		app_thumbnail_LayoutParams.width = LayoutParams.WRAP_CONTENT;
		app_thumbnail_LayoutParams.height = LayoutParams.WRAP_CONTENT;
		app_thumbnail_LayoutParams.topMargin = 0;
		app_thumbnail_LayoutParams.leftMargin = 0;
		app_thumbnail_LayoutParams.rightMargin = 0;
		app_thumbnail_LayoutParams.bottomMargin = 0;
		// Dropping END_OF puts the thumbnail at the left edge of recent_item rather than beside
		// another view, which leaves room for the icon beneath it.
		app_thumbnail_LayoutParams.removeRule(RelativeLayout.END_OF);

		app_thumbnail.setLayoutParams(app_thumbnail_LayoutParams);


		// 应用程序图标
		ImageView app_icon = (ImageView) findViewByName(liparam, "app_icon");
		RelativeLayout.LayoutParams app_icon_LayoutParams = ((RelativeLayout.LayoutParams) app_icon.getLayoutParams());
		// START_OF and END_OF are removed so that only BELOW and CENTER_HORIZONTAL place the icon.
		// FIT_XY stretches any icon to the full 48x48dp.
		app_icon_LayoutParams.removeRule(RelativeLayout.START_OF);
		app_icon_LayoutParams.width = DensityUtils.dpToPx(context, 48f);
		app_icon_LayoutParams.height = DensityUtils.dpToPx(context, 48f);
		app_icon.setScaleType(ScaleType.FIT_XY);
		app_icon_LayoutParams.removeRule(RelativeLayout.END_OF);
		app_icon_LayoutParams.addRule(RelativeLayout.BELOW,app_thumbnail.getId());
		app_icon_LayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		app_icon.setLayoutParams(app_icon_LayoutParams);




		View app_label = findViewByName(liparam, "app_label");
		RelativeLayout.LayoutParams app_label_LayoutParams = (RelativeLayout.LayoutParams) app_label.getLayoutParams();
		// Removing ALIGN_TOP lets the BELOW rule stack the label under the icon instead of lining
		// it up with another view's top.
		app_label_LayoutParams.removeRule(RelativeLayout.ALIGN_TOP);
		app_label_LayoutParams.addRule(RelativeLayout.BELOW,app_icon.getId());
		app_label_LayoutParams.width = LayoutParams.WRAP_CONTENT;
		app_label_LayoutParams.height = LayoutParams.WRAP_CONTENT;
		app_label_LayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		app_label.setLayoutParams(app_label_LayoutParams);

		// 截图
		View app_thumbnail_image = findViewByName(liparam, "app_thumbnail_image");
        android.widget.FrameLayout.LayoutParams app_thumbnail_image_LayoutParams =
				((android.widget.FrameLayout.LayoutParams) app_thumbnail_image.getLayoutParams());
		app_thumbnail_image_LayoutParams.width = DensityUtils.dpToPx(context,192);
		// The height keeps the screen's aspect ratio at a fixed 192dp width. Example: a 1080x1920
		// portrait screen with a 576px width gives 1920*576/1080 = 1024px.
		int realWidth = root.getResources().getDisplayMetrics().widthPixels;
		int realHeight = root.getResources().getDisplayMetrics().heightPixels;
		app_thumbnail_image_LayoutParams.height = (realHeight * app_thumbnail_image_LayoutParams.width) / realWidth;
		app_thumbnail_image_LayoutParams.topMargin = DensityUtils.dpToPx(context, 15f);
		app_thumbnail_image_LayoutParams.bottomMargin = app_thumbnail_image_LayoutParams.topMargin;
		app_thumbnail_image.setLayoutParams(app_thumbnail_image_LayoutParams);


		// com.android.systemui:layout/status_bar_recent_item
		View recents_callout_line = findViewByName(liparam, "recents_callout_line");
		// The callout line may be absent from this layout, so it is hidden only when it is found.
		if (recents_callout_line != null) {
			recents_callout_line.setVisibility(View.GONE);
		}

		// add lock icon
        ImageView mLockImageView = new ImageView(context);
        android.widget.FrameLayout.LayoutParams mLockImageViewLayoutParams =
                new android.widget.FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mLockImageViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        mLockImageView.setLayoutParams(mLockImageViewLayoutParams);
        mLockImageView.setImageResource(
                context.getResources().getIdentifier(
                        "recent_app_lock", "drawable", PACKAGE_NAME));
		// com.android.systemui:drawable/recent_app_lock
        app_thumbnail.addView(mLockImageView);
	}


	/**
	 * Rebuilds the panel for either orientation; isLandScape only changes the bottom padding and
	 * the MemoryPanel. It sets the background, swaps recents_container for a new instance of
	 * recentsHorizontalScrollViewCls, centres that view in a new RelativeLayout and puts a
	 * MemoryPanel behind it. recentsHorizontalScrollViewCls must already have been set by the
	 * load-package initHook.
	 */
	static void panelPortraitHandle(View root, Resources resource, Drawable background, boolean isLandScape) {
		Context context = root.getContext();
		root.setBackground(background);

		FrameLayout recents_bg_protect = (FrameLayout) findViewByName(root, "recents_bg_protect");
		android.widget.FrameLayout.LayoutParams recents_bg_protect_LP = (android.widget.FrameLayout.LayoutParams) recents_bg_protect.getLayoutParams();
		recents_bg_protect_LP.width = LayoutParams.MATCH_PARENT;
		recents_bg_protect_LP.height = LayoutParams.WRAP_CONTENT;
		recents_bg_protect.setLayoutParams(recents_bg_protect_LP);
		recents_bg_protect.setBackground(new ColorDrawable(Color.TRANSPARENT));
		recents_bg_protect.setForeground(new ColorDrawable(Color.TRANSPARENT));

		LinearLayout recents_linear_layout = (LinearLayout) findViewByName(root, "recents_linear_layout");

		recents_linear_layout.setOrientation(LinearLayout.HORIZONTAL);

		android.widget.FrameLayout.LayoutParams recents_linear_layout_LP = (android.widget.FrameLayout.LayoutParams) recents_linear_layout.getLayoutParams();
		recents_linear_layout_LP.width = LayoutParams.MATCH_PARENT;
		recents_linear_layout_LP.height = LayoutParams.MATCH_PARENT;
		recents_linear_layout.setLayoutParams(recents_linear_layout_LP);

		ViewGroup recents_container = (ViewGroup) findViewByName(root, "recents_container");
		// The constructor's attributes come from the element with that class name in the module's
		// own status_bar_recent_panel XML.
		AttributeSet attr = XmlAttrUtil.findAttributeSet(resource.getXml(R.xml.status_bar_recent_panel), "com.android.systemui.recent.RecentsHorizontalScrollView");
		HorizontalScrollView horizontalScrollView = (HorizontalScrollView) XposedHelpers.newInstance(recentsHorizontalScrollViewCls, recents_container.getContext(), attr);

		// Giving the new view the old container's id keeps id lookups on the panel working after
		// the swap.
		horizontalScrollView.setId(recents_container.getId());

		// The linear layout must leave the old container before it joins the scroll view, because
		// a view can have only one parent.
		recents_container.removeView(recents_linear_layout);
		horizontalScrollView.addView(recents_linear_layout);
		horizontalScrollView.setPadding(0, 0, 0, isLandScape ? 0 : DensityUtils.dpToPx(context, 20f));
		// The scroll view keeps its own mLinearLayout reference. Pointing it at the moved layout
		// makes the scroll view work on the existing row of items.
		XposedHelpers.setObjectField(horizontalScrollView, "mLinearLayout", recents_linear_layout);
		recents_bg_protect.removeView(recents_container);

		android.widget.RelativeLayout.LayoutParams horizontalScrollView_LP = new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		horizontalScrollView_LP.addRule(RelativeLayout.CENTER_IN_PARENT);
        horizontalScrollView.setLayoutParams(horizontalScrollView_LP);

        // A full-size RelativeLayout wrapper lets CENTER_IN_PARENT centre the scroll view inside
        // the FrameLayout.
        RelativeLayout fuckContain = new RelativeLayout(recents_bg_protect.getContext());
        fuckContain.setLayoutParams(new android.widget.FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        fuckContain.addView(horizontalScrollView);
        recents_bg_protect.addView(fuckContain);

        // memory panel in here
        MemoryPanel memoryPanel = new MemoryPanel(root.getContext(), resource, isLandScape);
        memoryPanel.setTextColor(context.getResources().getColor(
                context.getResources().getIdentifier(
                        "status_bar_recents_app_label_color", "color", PACKAGE_NAME)));
        memoryPanel.setLayoutParams(
                new android.widget.FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        // Index 0 makes the memory panel the first child of the FrameLayout, so it is drawn under
        // the card row.
        recents_bg_protect.addView(memoryPanel,0);

        // A RecentsPanelHook built on this panel is handed to the memory panel through setFanMode.
        memoryPanel.setFanMode(new RecentsPanelHook(root, context));
	}

	/**
	 * Set by the load-package initHook and read by panelPortraitHandle. It is null until that hook
	 * has run.
	 */
	public static Class recentsHorizontalScrollViewCls;

    /**
     * Picks the panel background. It uses the user image when the background preference is on and
     * the file for this orientation exists, and a blur drawable otherwise. The alpha preference,
     * default 0xFF (fully opaque), is applied to the image only in portrait.
     */
    final Drawable getBackground(boolean isLandScape) {
        boolean picOpen = mSharedPreferences.getBoolean(PreferenceKeys.PREF_CARD_TASK_BACKGROUND_OPEN, false);
        Drawable background;
        if (picOpen) {
        	File backImage = ThemeFiles.getCardTaskBackground(null, isLandScape);
        	if (backImage.exists()) {
        		background = BitmapDrawable.createFromPath(backImage.getAbsolutePath());
        		if (!isLandScape) {
        			background.setAlpha(mSharedPreferences.getInt(PreferenceKeys.PREF_CARD_TASK_BACKGROUND_ALPHA, 0xFF));
        		}
        		return background;
        	}
        }
        // Fallback background: blur at level 0.8, tinted by an opaque grey drawn SRC_OVER, at full
        // alpha.
        BlurDrawable blurDrawable = new BlurDrawable();
        background = blurDrawable;
        blurDrawable.setBlurLevel(0.8f);
        blurDrawable.setColorFilter(0xff6F6F6F, PorterDuff.Mode.SRC_OVER);
        blurDrawable.setAlpha(0xFF);

        return background;
    }

	/**
	 * Zygote-time hook, installed only when the card-task preference is on and the device check
	 * passes. Unlike packageMustHook, it has no SDK check.
	 */
	@Override
	public void initHook(StartupParam param, Resources resources,
			SharedPreferences preferences) {
		boolean bCheckDevice = ActivationUtil. checkDevice(null,preferences, true);
		boolean cardTaskOpen = preferences.getBoolean(PreferenceKeys.PREF_CARD_TASK_OPEN, false);
		if (cardTaskOpen && bCheckDevice) {
			try {
				// Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the system thumbnails become 40x64dp
				// in every package.
				XResources.setSystemWideReplacement("android", "dimen", "thumbnail_height", new XResources.DimensionReplacement(64f, 1));
				XResources.setSystemWideReplacement("android", "dimen", "thumbnail_width", new XResources.DimensionReplacement(40f, 1));
				// Any failure while finding or hooking is printed, and the rest of zygote startup
				// goes on.
				Class<?> singleGestureActivity = XposedHelpers.findClass("com.android.server.am.ActivityManagerService", null);
				XposedHelpers.findAndHookMethod(singleGestureActivity, "needScreenShot", String.class, new XC_MethodHook() {
					// 仅当参数非空时才需要截图
					protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
						param.setResult(param.args[0] != null);
					}
				});
			} catch (Throwable t) {
				t.printStackTrace();
			}

		}
	}

	/**
	 * Resource hook for system UI: it forces thumbnail images to fit XY and rewrites each inflated
	 * status_bar_recent_item.
	 */
	@Override
	public void initHook(InitPackageResourcesParam resparam,
			final Resources resources, SharedPreferences preferences) {
		mSharedPreferences = (XSharedPreferences) preferences;

		resparam.res.setReplacement(PACKAGE_NAME, "bool",
				"config_recents_thumbnail_image_fits_to_xy", true);

		//状态栏最近任务
		resparam.res.hookLayout(PACKAGE_NAME, "layout", "status_bar_recent_item", new XC_LayoutInflated() {
			@Override
			public void handleLayoutInflated(LayoutInflatedParam liparam) throws Throwable {
				// Preferences are reloaded on every inflation so that toggles take effect without
				// restarting system UI. If the device check fails, or the orientation is neither
				// landscape nor portrait, the stock layout stays.
				Configuration config = liparam.res.getConfiguration();
				mSharedPreferences.reload();
				if (!ActivationUtil.checkDevice(liparam.view.getContext(), mSharedPreferences, true))
					return;
				if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
					itemLandscapeHandle(liparam);
				} else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
					itemPortraitHandle(liparam);
				}
			}
		});

	}

	/**
	 * Load-package hook for system UI. The preferences read directly here (rebound effect, crash
	 * repair, shield default list) are read only once, so changing them needs a system UI restart;
	 * the hooked callbacks reload instead.
	 */
	@Override
	public void initHook(LoadPackageParam loadPackageParam,
			final Resources resources, SharedPreferences preferences) {
		mSharedPreferences = (XSharedPreferences) preferences;
		mResources = resources;
		Class<?> recentsPanelViewClass = XposedHelpers.findClass("com.android.systemui.recent.RecentsPanelView" ,
				loadPackageParam.classLoader);
		RecentsPanelHook.initHook(recentsPanelViewClass);
		// Stored statically so that panelPortraitHandle can instantiate it later from
		// onFinishInflate.
		recentsHorizontalScrollViewCls = XposedHelpers.findClass("com.android.systemui.recent.RecentsHorizontalScrollView",
				loadPackageParam.classLoader);
		boolean isListViewHook = mSharedPreferences.getBoolean(PreferenceKeys.PREF_RECENT_APPS_REBOUND_EFFECT, false);
		if (isListViewHook) {
			HScrollViewHook.init(recentsHorizontalScrollViewCls);
		}
		boolean useSwipeHelper = mSharedPreferences.getBoolean(PreferenceKeys.PREF_RECENT_APPS_CRASH_REPAIR, false);
		if (useSwipeHelper) {
			SwipeHelperHook.init(loadPackageParam.classLoader);
		}

		// Runs before the original onFinishInflate, so the original works on the rearranged view
		// tree.
		XposedHelpers.findAndHookMethod(recentsPanelViewClass, "onFinishInflate",new XC_MethodHook() {
			protected void beforeHookedMethod(MethodHookParam param)	throws Throwable {
				ViewGroup panel = (ViewGroup) param.thisObject;
				mSharedPreferences.reload();
				if (!ActivationUtil.checkDevice(panel.getContext(), mSharedPreferences, true))
					return;
				Configuration conf = panel.getResources().getConfiguration();
				if (conf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
					panelPortraitHandle(panel, mResources, getBackground(true), true);
				} else if (conf.orientation == Configuration.ORIENTATION_PORTRAIT) {
					panelPortraitHandle(panel, mResources, getBackground(false), false);
				}
			}
		});

		// Replaces the icon lookup with ResolveInfo.loadIcon. If that throws, setResult is never
		// reached and the original method runs instead.
		XposedHelpers.findAndHookMethod(XposedHelpers.findClass("com.android.systemui.recent.RecentTasksLoader", loadPackageParam.classLoader), "getFullResIcon", new Object[] {
            ResolveInfo.class,
            PackageManager.class,
            new XC_MethodHook() {
                @Override
                protected void beforeHookedMethod(MethodHookParam param) {
                    try {
                        ResolveInfo resolveInfo = (ResolveInfo) param.args[0];
                        PackageManager packageManager = (PackageManager) param.args[1];
                        param.setResult(resolveInfo.loadIcon(packageManager));
                    }
                    catch (Throwable t) {
                    	t.printStackTrace();
                    }
                }
            }
        });

		// 是否屏蔽掉魅族默认的列表索引式任务列表
		boolean isMeizuDefaultRecentApp = preferences.getBoolean(PreferenceKeys.PREF_SHIELD_MZ_RECENT_APPS, false);
		if (isMeizuDefaultRecentApp) {
			// When the keyguard is not locked and the mode argument is 1, this toggles the recents
			// panel and skips the original; every other case runs the original.
			XposedHelpers.findAndHookMethod(XposedHelpers.findClass("com.android.systemui.statusbar.phone.PhoneStatusBar", loadPackageParam.classLoader), "updateRecentPanel", int.class, new XC_MethodHook() {
				protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
					boolean keyguard = XposedHelpers.getBooleanField(param.thisObject, "mIsKeyguardLocked");
					int mode = (int)param.args[0];
					if (!keyguard && mode == 1) {
						XposedHelpers.callMethod(param.thisObject, "toggleRecentApps");
						param.setResult(null);
					}
				}
			});
		} else {
			// When shielding is off, RecentsPanelHook adds its own hooks to the stock list
			// instead.
			RecentsPanelHook.initMzHook(loadPackageParam.classLoader);
		}

		//最近任务全屏
		XposedHelpers.findAndHookMethod(XposedHelpers.findClass("com.android.systemui.recent.RecentsActivity", loadPackageParam.classLoader), "onCreate", Bundle.class, new XC_MethodHook() {
			// After onCreate, the action bar's split view, if there is one, goes through
			// setGroupVisibility, and the activity is made fullscreen.
			protected void afterHookedMethod(MethodHookParam param) throws Throwable {
				Activity activity = (Activity) param.thisObject;
				ActionBar bar = activity.getActionBar();
				if (bar != null) {
					Object splitView = ReflectFieldUtils.getFieldValue(bar, "mSplitView");
					if (splitView != null) {
						WindowUtils.setGroupVisibility((ViewGroup) splitView, true);
					}
				}
				WindowUtils.setFullscreen(activity, true);
			}
		});
	}

	/**
	 * Both packageMustHook methods require all four conditions: the device check, an SDK level of
	 * at most KitKat (API 19), the system UI package and the card-task preference.
	 */
	@Override
	public boolean packageMustHook(InitPackageResourcesParam resparam, SharedPreferences preferences) {
		return ActivationUtil.checkDevice(null,preferences, true) && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT
				&& PACKAGE_NAME.equals(resparam.packageName)
				&& preferences.getBoolean( PreferenceKeys.PREF_CARD_TASK_OPEN, false);
	}

	@Override
	public boolean packageMustHook(LoadPackageParam loadPackageParam,
			SharedPreferences preferences) {
		return ActivationUtil.checkDevice(null,preferences, true) && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT
				&& PACKAGE_NAME.equals(loadPackageParam.packageName)
				&& preferences.getBoolean( PreferenceKeys.PREF_CARD_TASK_OPEN, false);
	}

}
