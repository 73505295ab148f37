/*
 * Runs SystemUIResource and SystemUIResourceExt against XResources subclasses that answer SystemUI
 * resource names. It then reads back what the hooks replaced, or how they rearranged a hand-built
 * status bar. SystemUiResources pins two SystemUI string names onto two of this app's strings;
 * StatusBarResources instead makes up an id for every name asked, so names and ids agree both
 * ways. Each test writes its settings first, into the preference file or through the settings
 * screen, and runs the hook after. The module resources are read from target/resources.ap_, so the
 * build must have produced that file.
 */
package com.nortetia.xposed.resourceHook;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.XModuleResources;
import android.content.res.XResources;

import com.nortetia.flymeTools.PhoneData;
import com.nortetia.flymeTools.R;
import com.nortetia.xposed.utils.SharedUtils;

import de.robv.android.xposed.callbacks.XC_InitPackageResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** SystemUI's resources following the status bar settings, through the XResources stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SystemUiResourcesTest {
	/** SystemUI's battery format and mute-shortcut label stand on two of this app's strings. */
	private static final class SystemUiResources extends XResources {
		SystemUiResources(android.content.res.Resources base) {
			super(base);
		}

		@Override
		public String getResourceName(int id) {
			// The hook finds the battery format by its SystemUI name; reporting that name for
			// is_buy makes the replacement land on an id this app really has, so getString can
			// read it back.
			if (id == R.string.is_buy) {
				return SystemUIResource.PACKAGE_NAME + ":string/" + SystemUIResource.BATTERY_FORMAT;
			}
			if (id == R.string.no_account) {
				return SystemUIResource.PACKAGE_NAME + ":string/WidgetLayoutExtend_Description_mute";
			}
			return super.getResourceName(id);
		}
	}

	private static XC_InitPackageResources.InitPackageResourcesParam systemUi(String settings) throws Exception {
		PhoneData.useAppDataDir();
		PhoneData.writeSettings(SharedUtils.getSharedPreferences().getFile(), settings);
		XC_InitPackageResources.InitPackageResourcesParam param = new XC_InitPackageResources.InitPackageResourcesParam();
		param.packageName = SystemUIResource.PACKAGE_NAME;
		param.res = new SystemUiResources(RuntimeEnvironment.getApplication().getResources());
		// initHook gets the module's resources from the packaged resources.ap_ and reads the
		// preference file written just above.
		new SystemUIResource().initHook(param, XModuleResources.createInstance(new File("target/resources.ap_").getAbsolutePath(), null),
				SharedUtils.getSharedPreferences());
		return param;
	}

	@Test
	public void batteryFormatShortcutLabelAndSmallFontFollowTheSettings() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Format type 2 selects the custom pattern, and a battery font size of 30 comes out as
		// 0.5, the floor the hook holds it to.
		XC_InitPackageResources.InitPackageResourcesParam param = systemUi(
				"<string name=\"preference_battery_format_type\">2</string>\n<string name=\"preference_custom_battery_format\">电量%d%</string>\n"
						+ "<boolean name=\"preference_mute_shortcut_change\" value=\"true\" />\n"
						+ "<int name=\"preference_status_bar_battery_font_size\" value=\"30\" />\n");
		// The lone trailing % of the custom pattern comes back doubled, %d% becoming %d%%, while
		// %d stays a placeholder.
		assertEquals("电量%d%%", param.res.getString(R.string.is_buy));
		// With the mute shortcut change on, the mute label becomes this app's volume string.
		assertEquals(app.getString(R.string.volume), param.res.getString(R.string.no_account));
		// smallFontPercent is static, so it is read straight off the class after initHook.
		assertEquals("held to half size", 0.5f, SystemUIResource.smallFontPercent, 0.001f);

		// Type 2 with an empty pattern and no mute setting: both strings keep this app's own text,
		// so nothing was replaced.
		param = systemUi("<string name=\"preference_battery_format_type\">2</string>\n<string name=\"preference_custom_battery_format\"></string>\n");
		assertEquals("an empty pattern keeps the system's", app.getString(R.string.is_buy), param.res.getString(R.string.is_buy));
		assertEquals(app.getString(R.string.no_account), param.res.getString(R.string.no_account));
	}

	/** SystemUI's resources as far as its status bar layout goes: every name gets an id of its own. */
	private static final class StatusBarResources extends XResources {
		/**
		 * Keys are type/name, so an id called clock and a layout called clock get different ids.
		 */
		private final java.util.Map<String, Integer> ids = new java.util.HashMap<>();

		StatusBarResources(android.content.res.Resources base) {
			super(base);
		}

		@Override
		public synchronized int getIdentifier(String name, String type, String pkg) {
			// The first request for a name draws a fresh view id and later requests return the
			// same one; generated view ids stay clear of aapt's resource ids, so no name reaches a
			// real resource of this app.
			Integer id = ids.get(type + "/" + name);
			if (id == null) {
				id = android.view.View.generateViewId();
				ids.put(type + "/" + name, id);
			}
			return id;
		}

		@Override
		public synchronized String getResourceName(int id) {
			// Reverse lookup by linear scan; an id never handed out falls through to the base
			// resources.
			for (java.util.Map.Entry<String, Integer> entry : ids.entrySet()) {
				if (entry.getValue() == id) {
					return SystemUIResource.PACKAGE_NAME + ":" + entry.getKey();
				}
			}
			return super.getResourceName(id);
		}
	}

	/** SystemUI's status bar with its layout hook run under the settings the app's file holds now. */
	private static android.widget.FrameLayout hookedStatusBar(StatusBarResources res) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		XC_InitPackageResources.InitPackageResourcesParam param = new XC_InitPackageResources.InitPackageResourcesParam();
		param.packageName = SystemUIResource.PACKAGE_NAME;
		param.res = res;
		// The hook is set up before the tree is built; it acts on the tree only when
		// runLayoutHooks is called below.
		new SystemUIResource().initHook(param, XModuleResources.createInstance(new File("target/resources.ap_").getAbsolutePath(), null),
				SharedUtils.getSharedPreferences());

		// The hand-built tree: contents holds notification_icon_area, ticker, signal_area (with
		// status_title) and system_icon_area (clock, then a 20×20 battery) at indexes 0 to 3.
		android.widget.FrameLayout bar = new android.widget.FrameLayout(app);
		android.widget.LinearLayout contents = group(app, res, "status_bar_contents");
		bar.addView(contents);
		contents.addView(group(app, res, "notification_icon_area"));
		contents.addView(group(app, res, "ticker"));
		android.widget.LinearLayout signal = group(app, res, "signal_area");
		signal.addView(view(new android.widget.TextView(app), res, "status_title"));
		contents.addView(signal);
		android.widget.LinearLayout icons = group(app, res, "system_icon_area");
		icons.addView(view(new android.widget.TextView(app), res, "clock"));
		icons.addView(view(new android.view.View(app), res, "battery"), new android.widget.LinearLayout.LayoutParams(20, 20));
		contents.addView(icons);

		// Runs the layout hooks registered for SystemUI's status_bar layout on this tree, as
		// inflating that layout would.
		res.runLayoutHooks(res.getIdentifier("status_bar", "layout", SystemUIResource.PACKAGE_NAME), bar);
		return bar;
	}

	private static android.view.View find(android.view.View bar, XResources res, String name) {
		// Ids come from the same map, so a name finds the view that view() labelled with it.
		return bar.findViewById(res.getIdentifier(name, "id", SystemUIResource.PACKAGE_NAME));
	}

	@Test
	public void theStatusBarLayoutCentresTheClockAndHidesTheBattery() throws Exception {
		PhoneData.useAppDataDir();
		// Clock position 1 is the centre choice, and the battery icon is hidden.
		PhoneData.writeSettings(SharedUtils.getSharedPreferences().getFile(),
				"<string name=\"preference_status_bar_clock_position\">1</string>\n"
				+ "<boolean name=\"preference_status_bar_hide_battery_icon\" value=\"true\" />\n");
		StatusBarResources res = new StatusBarResources(RuntimeEnvironment.getApplication().getResources());
		android.widget.FrameLayout bar = hookedStatusBar(res);
		// Index 3 held system_icon_area before the hook; after it, the clock's parent must be the
		// container now at that index.
		assertEquals("the clock sits in the middle container", ((android.view.ViewGroup) bar.getChildAt(0)).getChildAt(3),
				find(bar, res, "clock").getParent());
		assertEquals(android.view.View.GONE, find(bar, res, "battery").getVisibility());
	}

	@Test
	public void theClockChosenRightGoesToTheEndOfTheSystemIcons() throws Exception {
		PhoneData.useAppDataDir();
		com.nortetia.flymeTools.base.PreferenceScreensTest.choose(com.nortetia.flymeTools.base.PreferenceScreensTest.openFromMain(
				R.id.link_status_bar_settings), "preference_status_bar_clock_position", "Right");
		StatusBarResources res = new StatusBarResources(RuntimeEnvironment.getApplication().getResources());
		android.widget.FrameLayout bar = hookedStatusBar(res);
		android.view.ViewGroup icons = (android.view.ViewGroup) find(bar, res, "system_icon_area");
		// Before the hook the clock was the first of the system icons, ahead of the battery; Right
		// must move it to the last place.
		assertEquals(find(bar, res, "clock"), icons.getChildAt(icons.getChildCount() - 1));
	}

	@Test
	public void chosenIconSetsReplaceSystemUisIconsWithOnesThatLoad() throws Exception {
		PhoneData.useAppDataDir();
		android.preference.PreferenceFragment screen = com.nortetia.flymeTools.base.PreferenceScreensTest.openFromMain(R.id.link_status_bar_settings);
		com.nortetia.flymeTools.base.PreferenceScreensTest.choose(screen, "preference_status_bar_icon_signal_type", "Set A");
		com.nortetia.flymeTools.base.PreferenceScreensTest.choose(screen, "preference_status_bar_icon_network_type", "Set A");
		com.nortetia.flymeTools.base.PreferenceScreensTest.choose(screen, "preference_status_bar_icon_network_position", "Network type icons from the set");
		StatusBarResources res = new StatusBarResources(RuntimeEnvironment.getApplication().getResources());
		XC_InitPackageResources.InitPackageResourcesParam param = new XC_InitPackageResources.InitPackageResourcesParam();
		param.packageName = SystemUIResource.PACKAGE_NAME;
		param.res = res;
		// The extended hook handles the icon sets; the names below ask for the signal and
		// network-type icons.
		new SystemUIResourceExt().initHook(param, XModuleResources.createInstance(new File("target/resources.ap_").getAbsolutePath(), null),
				SharedUtils.getSharedPreferences());
		for (String icon : new String[]{"stat_sys_signal_4", "stat_sys_data_connected_3g", "stat_sys_data_connected_3g_double"}) {
			// The generated ids match no real drawable, so a non-null drawable can only come from
			// the set the hook put in place.
			org.junit.Assert.assertNotNull(icon, res.getDrawable(res.getIdentifier(icon, "drawable", SystemUIResource.PACKAGE_NAME), null));
		}
	}

	private static android.widget.LinearLayout group(android.content.Context context, XResources res, String name) {
		return (android.widget.LinearLayout) view(new android.widget.LinearLayout(context), res, name);
	}

	private static android.view.View view(android.view.View view, XResources res, String name) {
		// Views take their ids from the same name map the hook queries, which is what lets the
		// hook find them by SystemUI name.
		view.setId(res.getIdentifier(name, "id", SystemUIResource.PACKAGE_NAME));
		return view;
	}
}
