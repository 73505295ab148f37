/*
 * Drives NotificationsHook the way SystemUI would, without SystemUI. systemUi writes the settings
 * and a white list containing com.example.mail, then loads the hook for the SystemUI package. post
 * hands a built notification to the hook's before-callback for the new-notification call. The
 * banner is the static NotificationsHook.mHeadUpWindow, so it carries over between posts and
 * between tests. Time moves by idling Robolectric's main looper, which runs the banner's and the
 * flash's delayed tasks.
 */
package com.nortetia.xposed.packageHook;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.os.Binder;
import android.os.Process;
import android.os.UserHandle;
import android.service.notification.StatusBarNotification;
import android.view.View;

import com.nortetia.flymeTools.PhoneData;
import com.nortetia.flymeTools.R;
import com.nortetia.xposed.utils.SharedUtils;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** SystemUI's new-notification call, as the notification hook sees it: the heads-up banner and the flash. */
@RunWith(RobolectricTestRunner.class)
public class HeadsUpTest {
	/** The part of SystemUI's status bar the hook reads. */
	static final class StatusBar {
		Context mContext = RuntimeEnvironment.getApplication();
	}

	public static StatusBarNotification posted(String pkg, int id) {
		Application app = RuntimeEnvironment.getApplication();
		Notification notification = new Notification.Builder(app).setSmallIcon(R.drawable.ic_restart)
				.setContentTitle("Mail").setContentText("New message").build();
		// Arguments in order are package, op package, id, null tag, this process's uid, initial
		// pid 0, the notification, the user for that uid, no override group key and post time 0;
		// only the package and id differ between posts.
		return new StatusBarNotification(pkg, pkg, id, null, Process.myUid(), 0, notification,
				UserHandle.getUserHandleForUid(Process.myUid()), null, 0);
	}

	public static void post(NotificationsHook hook, StatusBarNotification sbn) {
		XC_MethodHook.MethodHookParam param = new XC_MethodHook.MethodHookParam();
		param.thisObject = new StatusBar();
		// args follow the new-notification call's shape, a binder key and then the
		// StatusBarNotification; thisObject gives the hook a status bar to read mContext from.
		param.args = new Object[]{new Binder(), sbn};
		// Only the before-callback runs and no original method stands behind it, so whatever the
		// banner shows comes from the hook alone.
		new NotificationsHook.UpdateNotificationHook(hook, false).beforeHookedMethod(param);
	}

	/** The hook as SystemUI loads it, with these settings and com.example.mail on the white list. */
	private NotificationsHook systemUi(String settings, String whiteList) throws Exception {
		PhoneData.useAppDataDir();
		PhoneData.writeSettings(SharedUtils.getSharedPreferences().getFile(), settings);
		return systemUiWithMail(whiteList);
	}

	/** The hook as SystemUI loads it with the settings the app's files hold now, com.example.mail added to the white list. */
	public static NotificationsHook systemUiWithMail(String whiteList) throws Exception {
		// The white list is its own preference file, named by whiteList; an int entry of 1 under
		// the package name puts com.example.mail on it, and nothing else is listed.
		PhoneData.writeSettings(SharedUtils.getSharedPreferencesEx(whiteList).getFile(), "<int name=\"com.example.mail\" value=\"1\" />\n");
		XC_LoadPackage.LoadPackageParam systemUi = new XC_LoadPackage.LoadPackageParam();
		systemUi.packageName = NotificationsHook.SYSTEM_UI_NAME;
		// The hook resolves classes through this loader, so class lookups go to the test's
		// classpath.
		systemUi.classLoader = HeadsUpTest.class.getClassLoader();
		NotificationsHook hook = new NotificationsHook();
		hook.packageMustHook(systemUi, SharedUtils.getSharedPreferences());
		hook.initHook(systemUi, RuntimeEnvironment.getApplication().getResources(), SharedUtils.getSharedPreferences());
		return hook;
	}

	public static View banner() {
		return NotificationsHook.mHeadUpWindow;
	}

	@Test
	public void onlyWhiteListedAppsGetTheHeadsUpBanner() throws Exception {
		NotificationsHook hook = systemUi("<boolean name=\"preference_heads_up_notification_open\" value=\"true\" />\n", "heads_up_white_list");

		post(hook, posted("com.example.game", 1));
		assertEquals(0, NotificationsHook.mHeadUpWindow.getChildCount());
		assertEquals(View.GONE, NotificationsHook.mHeadUpWindow.getVisibility());
		post(hook, posted("com.example.mail", 2));
		assertEquals(1, NotificationsHook.mHeadUpWindow.getChildCount());
		assertEquals(View.VISIBLE, NotificationsHook.mHeadUpWindow.getVisibility());
		// Ten one-second idles move the clock by 10 s, past the banner's display time, so its hide
		// task has run.
		for (int i = 0; i < 10; i++) {
			org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		}
		assertEquals("hidden once its time is up", View.GONE, NotificationsHook.mHeadUpWindow.getVisibility());
		assertEquals(0, NotificationsHook.mHeadUpWindow.getChildCount());

		post(hook, posted("com.example.mail", 3));
		org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		// This post arrives 1 s after id 3, while id 3 still shows, so it waits; swiping the shown
		// child makes room for it, and 4 s after the swipe it is still up.
		post(hook, posted("com.example.mail", 4));
		com.nortetia.flymeTools.controls.NotificationBanner banner = NotificationsHook.mHeadUpWindow;
		banner.onChildDismissed(banner.getChildAt(0));
		for (int i = 0; i < 4; i++) {
			org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		}
		assertEquals("the queued one follows a swipe and keeps its own time", View.VISIBLE, banner.getVisibility());
		// The child's tag holds an object whose notification field is the StatusBarNotification it
		// shows; id 4 proves the queued post replaced the swiped one.
		assertEquals(4, ((StatusBarNotification) de.robv.android.xposed.XposedHelpers.getObjectField(banner.getChildAt(0).getTag(), "notification")).getId());
	}

	@Test
	public void aWhiteListedAppsNotificationBlinksTheFlashOnce() throws Exception {
		// The flash is on, not limited to screen-off, and blinks once instead of repeating; the
		// white list here is the flash one.
		NotificationsHook hook = systemUi("<boolean name=\"preference_notification_flash_light_open\" value=\"true\" />\n"
				+ "<boolean name=\"preference_notification_flash_only_off\" value=\"false\" />\n"
				+ "<boolean name=\"preference_notification_flash_light_repeat\" value=\"false\" />\n", "flash_light_white_list");

		post(hook, posted("com.example.mail", 3));
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		// FlashController is a singleton whose camera field is read by reflection; Robolectric's
		// camera shadow records the flash mode, the previewing state and the release.
		android.hardware.Camera camera = (android.hardware.Camera) de.robv.android.xposed.XposedHelpers.getObjectField(
				com.nortetia.util.FlashController.getInstance(null), "camera");
		assertEquals("torch", camera.getParameters().getFlashMode());
		assertEquals(true, org.robolectric.Shadows.shadowOf(camera).isPreviewing());
		// 100 ms more runs the turn-off, after which the camera must be released rather than kept
		// open.
		org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals("one blink, then the camera is let go", true, org.robolectric.Shadows.shadowOf(camera).isReleased());
	}
}
