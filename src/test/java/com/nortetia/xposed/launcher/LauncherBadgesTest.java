/*
 * Checks the launcher features in a Robolectric JVM run. BadgeDrawable paints a count badge over
 * an icon. Counts travel from NotificationsHookL's broadcasts into the badge store that
 * LauncherHookL's onCreate hook registers. LauncherResource rewrites launcher dimensions and the
 * default page from written settings, and LauncherHook.setDarkBar sets a status bar flag. The
 * settings tests write the preference file through PhoneData first and run the hook after, so the
 * hook reads what was just written; hooks placed on the nested Launcher.onCreate are removed at
 * the end of the test that adds them.
 */
package com.nortetia.xposed.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.XResources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.nortetia.flymeTools.PhoneData;
import com.nortetia.flymeTools.R;
import com.nortetia.flymeTools.controls.BadgeDrawable;
import com.nortetia.xposed.classHook.NotificationManagerHook;
import com.nortetia.xposed.packageHook.NotificationsHookL;
import com.nortetia.xposed.resourceHook.LauncherResource;
import com.nortetia.xposed.utils.SharedUtils;

import de.robv.android.xposed.callbacks.XC_InitPackageResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * The launcher side of the module: badges fed by the notification counts, and the launcher's
 * resources following the launcher settings.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherBadgesTest {
	@Test
	public void aBadgeIsDrawnInTheTopRightCornerOnlyForAPositiveCount() {
		// NATIVE graphics mode makes Robolectric rasterize the canvas, so getPixel reads what draw
		// actually painted; the icon is filled solid blue, so any other colour must come from the
		// badge.
		Bitmap icon = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
		icon.eraseColor(Color.BLUE);
		BadgeDrawable badge = new BadgeDrawable(icon);
		badge.setBounds(0, 0, 96, 96);
		Bitmap out = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
		badge.draw(new Canvas(out));
		// With no count set the badge paints nothing: (84, 12) lies 12 px in from the right and
		// top edges, where a badge would go, and still shows the icon's blue.
		assertEquals(Color.BLUE, out.getPixel(84, 4 + 8));
		badge.setCount(5);
		badge.draw(new Canvas(out));
		// The same bitmap is drawn over again; a count of 5 turns (76, 12) red, which can only
		// come from the badge since the icon is pure blue.
		assertEquals(Color.RED, out.getPixel(84 - 8, 12));
		assertEquals("the rest of the icon stays", Color.BLUE, out.getPixel(10, 80));
	}

	/** The launcher's activity: its onCreate is where the hook registers the badge receiver. */
	public static class Launcher extends android.app.Activity {
		/**
		 * Left empty so that invoking it runs only the callbacks the hook adds.
		 */
		@Override
		protected void onCreate(android.os.Bundle savedInstanceState) {
		}
	}

	@Test
	public void notificationCountsReachTheLaunchersBadgeStore() throws Throwable {
		Application app = RuntimeEnvironment.getApplication();
		NotificationsHookL notifications = new NotificationsHookL();
		// setNumber(3) is the count the launcher is expected to show for this package; the id 7
		// plays no part in the asserts.
		Notification mail = new Notification.Builder(app).setSmallIcon(R.drawable.ic_restart).setNumber(3).build();
		notifications.addNotification(app, "com.example.mail", 7, mail);
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Broadcasts collect over the whole test, so the last one is the update addNotification
		// just sent.
		Intent update = sent.get(sent.size() - 1);
		assertEquals(NotificationManagerHook.UPDATE_SINGLE_APPS, update.getAction());

		LauncherHookL launcher = new LauncherHookL();
		// initHook hooks Launcher.onCreate; the receiver comes into being only when that hooked
		// method runs below.
		launcher.initHook(Launcher.class, null, null, null);
		java.lang.reflect.Method onCreate = Launcher.class.getDeclaredMethod("onCreate", android.os.Bundle.class);
		// The activity is built but not created, so onCreate runs only here, through the hook
		// chain; the (Object) cast passes one null argument rather than a null argument array.
		de.robv.android.xposed.XposedBridge.invokeHooked(onCreate, org.robolectric.Robolectric.buildActivity(Launcher.class).get(), (Object) null);
		// The update is sent again because no receiver existed when addNotification first
		// broadcast it; idling the main looper delivers it.
		app.sendBroadcast(update);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertEquals(3, launcher.getCount("com.example.mail"));

		java.util.ArrayList<String> all = new java.util.ArrayList<>();
		all.add("com.example.chat:2");
		// A full update carries package:count entries under appsNotify; com.example.mail is absent
		// from it, so its count must fall back to 0.
		app.sendBroadcast(new Intent(NotificationManagerHook.UPDATE_ALL_APPS).putStringArrayListExtra("appsNotify", all));
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertEquals(2, launcher.getCount("com.example.chat"));
		assertEquals("a full update replaces the counts", 0, launcher.getCount("com.example.mail"));
		// Hooks stay registered on the Method object after the test, so they are removed here to
		// keep later invocations of Launcher.onCreate plain.
		for (de.robv.android.xposed.XC_MethodHook hook : de.robv.android.xposed.XposedBridge.getHooks(onCreate)) {
			de.robv.android.xposed.XposedBridge.unhookMethod(onCreate, hook);
		}
	}

	/** The launcher's resources: its icon and label dimensions and default page stand on resources that exist here. */
	private static final class LauncherResources extends XResources {
		LauncherResources(Resources base) {
			super(base);
		}

		/**
		 * Only the two launcher dimension names resolve, each to a dimension of this app; any
		 * other name gives 0, as for a resource that does not exist.
		 */
		@Override
		public int getIdentifier(String name, String type, String pkg) {
			return name.equals("iconsize") ? R.dimen.c_battery_core_left : name.equals("icontext_size") ? R.dimen.c_battery_core_top : 0;
		}

		@Override
		public String getResourceName(int id) {
			// The launcher integer the hook rewrites is reported under the id of the framework's
			// config_shortAnimTime, so the rewritten value can be read back through that id.
			if (id == android.R.integer.config_shortAnimTime) {
				return LauncherResource.PACKAGE_NAME + ":integer/config_workspaceDefaultScreen";
			}
			// The reverse of getIdentifier: the two borrowed dimens report the launcher names the
			// hook looks for.
			if (id == R.dimen.c_battery_core_left || id == R.dimen.c_battery_core_top) {
				return LauncherResource.PACKAGE_NAME + ":dimen/" + (id == R.dimen.c_battery_core_left ? "iconsize" : "icontext_size");
			}
			return super.getResourceName(id);
		}
	}

	@Test
	public void iconSizeAndDefaultPageFollowTheSettingsAndHiddenLabelsKeepTheirSize() throws Exception {
		PhoneData.useAppDataDir();
		// Icon size 150 and label size 60 are percentages, labels are hidden, and the default
		// screen is stored as a string.
		PhoneData.writeSettings(SharedUtils.getSharedPreferences().getFile(),
				"<int name=\"preference_launcher_icon_size\" value=\"150\" />\n<int name=\"preference_launcher_label_size\" value=\"60\" />\n"
				+ "<boolean name=\"preference_launcher_label_hide\" value=\"true\" />\n"
				+ "<string name=\"preference_home_default_screen\">2</string>\n");
		XC_InitPackageResources.InitPackageResourcesParam launcher = new XC_InitPackageResources.InitPackageResourcesParam();
		launcher.packageName = LauncherResource.PACKAGE_NAME;
		launcher.res = new LauncherResources(RuntimeEnvironment.getApplication().getResources());
		// Both dimensions are read before the hook runs, giving the unscaled values the asserts
		// compare against.
		float icon = launcher.res.getDimension(R.dimen.c_battery_core_left);
		float label = launcher.res.getDimension(R.dimen.c_battery_core_top);
		new LauncherResource().initHook(launcher, null, SharedUtils.getSharedPreferences());
		// 150% is over the 120% cap, so a baseline of, say, 48 becomes 57.6; the label keeps its
		// baseline despite 60% because labels are hidden.
		assertEquals("150% is held to 120%", icon * 1.2f, launcher.res.getDimension(R.dimen.c_battery_core_left), 0.01f);
		assertEquals(label, launcher.res.getDimension(R.dimen.c_battery_core_top), 0.01f);
		assertNotEquals(0, icon);
		// The default screen setting "2" comes back as the integer the hook now returns for the
		// launcher's default-screen resource.
		assertEquals(2, launcher.res.getInteger(android.R.integer.config_shortAnimTime));
	}

	@Test
	public void anAutomaticLauncherStatusBarTurnsDarkOnADarkWallpaper() throws Exception {
		PhoneData.useAppDataDir();
		// Picks "Automatic" through the settings screen itself, so the stored value is whatever
		// that screen writes rather than a hand-written entry.
		com.nortetia.flymeTools.base.PreferenceScreensTest.choose(com.nortetia.flymeTools.base.PreferenceScreensTest.openFromMain(
				R.id.link_status_bar_settings), "preference_status_bar_launcher_color_type", "Automatic");
		com.nortetia.xposed.packageHook.LauncherHook launcher = new com.nortetia.xposed.packageHook.LauncherHook();
		// The hook's preferences and wallpaper darkness are set by reflection on its private
		// fields; these field names must match LauncherHook's.
		de.robv.android.xposed.XposedHelpers.setObjectField(launcher, "mSharedPreferences", SharedUtils.getSharedPreferences());
		de.robv.android.xposed.XposedHelpers.setBooleanField(launcher, "isDarkFromWallpaper", true);
		// setup() runs the activity through its lifecycle, so it has a window with a decor view to
		// carry the flag.
		android.app.Activity home = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
		launcher.setDarkBar(home);
		// Masking keeps only the light-status-bar bit, which on Android asks for dark status bar
		// icons; other visibility bits are ignored.
		assertEquals("dark icons", android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR,
				home.getWindow().getDecorView().getSystemUiVisibility() & android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
	}
}
