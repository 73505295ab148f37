/*
 * Builds the module's SystemUI views on the Robolectric application and drives them through the
 * inputs SystemUI would give: memory and process data from the shadowed ActivityManager, volume
 * broadcasts, posted StatusBarNotifications and a bound screenshot service. Results are read
 * through listeners, shadows and reflection on private fields. volumeReceivers counts registered
 * receivers for the volume action, so a test can check that a panel unregisters once its dialog
 * closes.
 */
package com.nortetia.flymeTools.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.XResources;
import android.media.AudioManager;
import android.os.Process;
import android.os.UserHandle;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nortetia.flymeTools.R;
import com.nortetia.xposed.resourceHook.NotificationInflated;

import de.robv.android.xposed.callbacks.XC_LayoutInflated;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The views the module puts into SystemUI, driven as SystemUI would drive them. */
@RunWith(RobolectricTestRunner.class)
public class SystemUiControlsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Builds a process record with pid 1 and the package as its only package; the importance is
	 * set by the caller.
	 */
	private static ActivityManager.RunningAppProcessInfo process(String pkg, int importance) {
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(pkg, 1, new String[]{pkg});
		info.importance = importance;
		return info;
	}

	private int volumeReceivers() {
		int count = 0;
		// Counts every registered receiver whose filter has the volume-changed action.
		for (org.robolectric.shadows.ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
			count += wrapper.intentFilter.hasAction(VolumeAdjustPanel.ACTION_VOLUME_CHANGED) ? 1 : 0;
		}
		return count;
	}

	@Test
	public void theMemoryPanelShowsFreeMemoryAndItsFanKillsApprovedBackgroundApps() throws Exception {
		ActivityManager am = (ActivityManager) app.getSystemService(ActivityManager.class);
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 1536 MB in bytes, so the panel should show 1536 as its free amount.
		memory.availMem = 1536L * 1024 * 1024;
		shadowOf(am).setMemoryInfo(memory);
		// The player gets a foreground importance; the home app and the game get a background one.
		shadowOf(am).setProcesses(Arrays.asList(process("com.example.player", 100), process("com.example.home", 400),
				process("com.example.game", 400)));
		Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = "com.example.home";
		launcher.activityInfo.name = "Home";
		// Resolving the home intent to com.example.home marks that package as the launcher.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(home, launcher);

		MemoryPanel panel = new MemoryPanel(app, app.getResources(), false);
		TextView text = (TextView) panel.getChildAt(0);
		java.util.regex.Matcher kB = java.util.regex.Pattern.compile("(\\d+) kB").matcher(
				new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("/proc/meminfo"))));
		kB.find();
		// The total comes from the first kB figure in /proc/meminfo, divided by 1024 and rounded;
		// 8000000 kB gives 7812.5, which rounds to 7813.
		assertEquals("the total in MB too", app.getString(R.string.memory_format, 1536, Math.round(Long.parseLong(kB.group(1)) / 1024.0)),
				text.getText().toString());

		final List<String> asked = new ArrayList<>();
		final List<String> ended = new ArrayList<>();
		ClearMemoryButton fan = (ClearMemoryButton) panel.getChildAt(1);
		// Records each package the fan asks about and approves every one; clearEnd notes that the
		// clear finished.
		fan.setListener(new ClearListener() {
			@Override
			public boolean clearPackage(String pkg) {
				asked.add(pkg);
				return true;
			}

			@Override
			public void clearBegin() {
			}

			@Override
			public void clearEnd() {
				ended.add("end");
			}
		});
		fan.performClick();
		// clearEnd must not have run synchronously inside the click.
		assertTrue("the end comes after the clear", ended.isEmpty());
		// Waits at most 100 rounds of 20 ms while the fan animates, idling the main looper each
		// round.
		for (int i = 0; i < 100 && fan.animating; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertFalse("the fan stops", fan.animating);
		assertEquals(1, ended.size());
		assertEquals("only background apps, never the launcher", Arrays.asList("com.example.game"), asked);
		// The shadow records the kill, and only the game was killed; the launcher was kept
		// although it is also in the background.
		assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());

		android.app.Activity recents = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
		recents.setContentView(panel);
		((ViewGroup) panel.getParent()).removeView(panel);
		assertFalse("no refresh once the panel is gone", (Boolean) de.robv.android.xposed.XposedHelpers.callMethod(
				de.robv.android.xposed.XposedHelpers.getObjectField(panel, "handler"), "hasMessagesOrCallbacks"));
	}

	@Test
	public void theVolumePanelJoinsTheNotificationHeaderAndFollowsVolumeBroadcasts() throws Throwable {
		final int divider = View.generateViewId();
		XC_LayoutInflated.LayoutInflatedParam header = new XC_LayoutInflated.LayoutInflatedParam();
		header.res = new XResources(app.getResources()) {
			@Override
			public int getIdentifier(String name, String type, String pkg) {
				// Only the divider's name resolves, to the generated id; every other name gives 0.
				return "notification_header_divider".equals(name) ? divider : 0;
			}
		};
		FrameLayout root = new FrameLayout(app);
		LinearLayout row = new LinearLayout(app);
		View line = new View(app);
		line.setId(divider);
		row.addView(new View(app));
		row.addView(line);
		root.addView(row);
		header.view = root;
		android.graphics.drawable.ColorDrawable shade = new android.graphics.drawable.ColorDrawable(0xFF202020);
		root.setBackground(shade);
		// The shade already has a background, and the hook must keep it.
		new NotificationInflated(app.getResources(), true, 128).handleLayoutInflated(header);
		assertEquals("no theme background keeps the shade's own", shade, root.getBackground());
		// The panel is inserted ahead of the divider, so the row grows to three children with the
		// panel at index 1.
		assertEquals(3, row.getChildCount());
		VolumeAdjustPanel panel = (VolumeAdjustPanel) row.getChildAt(1);

		AudioManager audio = app.getSystemService(AudioManager.class);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		app.sendBroadcast(new Intent(VolumeAdjustPanel.ACTION_VOLUME_CHANGED)
				.putExtra(VolumeAdjustPanel.EXTRA_STREAM_TYPE, AudioManager.STREAM_MUSIC)
				.putExtra(VolumeAdjustPanel.EXTRA_STREAM_VALUE, 1));
		ShadowLooper.idleMainLooper();
		SeekBar music = (SeekBar) ((ViewGroup) panel.sliders.get(AudioManager.STREAM_MUSIC)).getChildAt(1);
		// The real stream volume differs from the broadcast value, so the slider must follow the
		// broadcast and not the AudioManager.
		assertNotEquals(audio.getStreamVolume(AudioManager.STREAM_MUSIC), 1);
		// Progress is the broadcast value scaled to 100 over the stream maximum: with a maximum of
		// 15, (int) (100.0 / 15) gives 6.
		assertEquals((int) (100.0 / max), music.getProgress());
	}

	private StatusBarNotification posted(int id) {
		// Each posted notification has a small icon and a content view built from a platform
		// layout, and carries the given id under this app's package.
		Notification notification = new Notification.Builder(app).setSmallIcon(R.drawable.ic_restart).build();
		notification.contentView = new RemoteViews(app.getPackageName(), android.R.layout.simple_list_item_1);
		return new StatusBarNotification(app.getPackageName(), app.getPackageName(), id, null, Process.myUid(), 0,
				notification, UserHandle.getUserHandleForUid(Process.myUid()), null, 0);
	}

	@Test
	public void theLockScreenListReplacesByIdAndASwipeClearsTheNotification() {
		NotificationPanel panel = new NotificationPanel(app);
		final List<String> cleared = new ArrayList<>();
		panel.setListener(new ItemRemover() {
			@Override
			public void removeItemView(ViewGroup parent, String packageName, int notificationId) {
				cleared.add(packageName + "/" + notificationId);
			}
		});
		assertTrue(panel.addNotification(posted(1), true));
		// Posting id 1 a second time is still accepted, but it replaces the first post rather than
		// adding another.
		assertTrue(panel.addNotification(posted(1), true));
		assertTrue(panel.addNotification(posted(2), true));
		ViewGroup list = (ViewGroup) panel.getChildAt(0);
		assertEquals("the second post of id 1 replaced the first", 2, list.getChildCount());
		// Child 0 is the notification with id 2, so the latest post sits first, and a swipe passes
		// its package and id to the remover.
		panel.onChildDismissed(list.getChildAt(0));
		assertEquals(Arrays.asList(app.getPackageName() + "/2"), cleared);
		assertTrue(panel.hasNotification(app.getPackageName(), 1));
		assertFalse(panel.hasNotification(app.getPackageName(), 2));
	}

	@Test
	public void muteOpensTheVolumeDialogAndVpnAsksSystemUiForAScreenshot() throws Exception {
		int receivers = volumeReceivers();
		VolumeDialog dialog = new VolumeDialog(app, app.getResources());
		// The y of the given location becomes the window's y position.
		dialog.setLocation(new int[]{0, 120});
		dialog.show();
		ShadowLooper.idleMainLooper();
		assertEquals(120, dialog.getWindow().getAttributes().y);
		ViewGroup content = dialog.findViewById(android.R.id.content);
		assertEquals(4, ((VolumeAdjustPanel) content.getChildAt(0)).sliders.size());
		dialog.dismiss();
		ShadowLooper.idleMainLooper();
		// After dismiss, the count of volume receivers must be back to what it was before the
		// dialog opened.
		assertEquals("the closed dialog's panel lets its receiver go", receivers, volumeReceivers());

		final List<Integer> asked = new ArrayList<>();
		// Stands in for the screenshot service: it records each request's what and answers through
		// replyTo.
		android.os.Messenger service = new android.os.Messenger(new android.os.Handler(android.os.Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				asked.add(msg.what);
				try {
					msg.replyTo.send(android.os.Message.obtain());
				} catch (android.os.RemoteException e) {
					throw new AssertionError(e);
				}
			}
		});
		android.content.ComponentName screenshots = new android.content.ComponentName("com.android.systemui",
				"com.android.systemui.screenshot.TakeScreenshotService");
		shadowOf(app).setComponentNameAndServiceForBindService(screenshots, service.getBinder());
		new com.nortetia.xposed.utils.Screenshot(app, new android.os.Handler(android.os.Looper.getMainLooper())).takeScreenshot();
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList(1), asked);
		// Exactly one request arrives, and the connection is unbound once the reply comes back.
		assertEquals("unbound once answered", 1, shadowOf(app).getUnboundServiceConnections().size());
	}
}
