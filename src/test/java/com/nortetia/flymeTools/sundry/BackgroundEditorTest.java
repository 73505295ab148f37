/*
 * Checks the picture editors for the notification shade and recents backgrounds. Each test picks a
 * generated PNG through the editor's options menu and an ACTION_GET_CONTENT result, answers the
 * dialog that follows, then asserts the file sits where ThemeFiles says the hook reads it. Opacity
 * is saved when the seek bar is released, and CardTaskHook is run through its resource and load
 * phases to show it uses the stored picture and alpha. The landscape test switches orientation
 * through the action bar popup and deletes that picture again.
 */
package com.nortetia.flymeTools.sundry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.PopupMenu;
import android.widget.SeekBar;

import com.nortetia.flymeTools.PhoneData;
import com.nortetia.flymeTools.R;
import com.nortetia.util2.ThemeFiles;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/**
 * The notification-shade background editor, reached from the status bar settings: the picked
 * picture lands where the SystemUI hook reads it, per orientation, with its opacity.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundEditorTest {
	/**
	 * A 4x4 PNG rewritten before every test, used as the picked image.
	 */
	private File picture;

	@Before
	public void setUp() throws Exception {
		PhoneData.useAppDataDir();
		picture = new File("target/picked.png");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
			android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void pick(com.nortetia.flymeTools.base.BgSettingActivity editor, File file) {
		RoboMenu menu = new RoboMenu(editor);
		editor.onCreateOptionsMenu(menu);
		// Item 1 starts the picker for a result; the test answers it with a file Uri instead of a
		// real picker.
		editor.onOptionsItemSelected(menu.findItem(1));
		Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
		shadowOf(editor).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		// The dialog only exists after the result is processed on the main looper.
		ShadowLooper.idleMainLooper();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void statusBarSettingsOpenTheEditorWhichStoresPictureAndOpacity() throws Exception {
		com.nortetia.flymeTools.statusbar.SettingActivity settings =
				Robolectric.buildActivity(com.nortetia.flymeTools.statusbar.SettingActivity.class, new Intent()).setup().get();
		ShadowLooper.idleMainLooper();
		PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
		Intent link = fragment.findPreference("notification_background").getIntent();
		// The settings entry must point at BackgroundSettingActivity or the rest of the test opens
		// the wrong editor.
		assertEquals(BackgroundSettingActivity.class.getName(), link.getComponent().getClassName());

		BackgroundSettingActivity editor = Robolectric.buildActivity(BackgroundSettingActivity.class, link).setup().get();
		pick(editor, picture);
		// With the false flag this is the portrait file; the landscape test uses true for its own
		// file.
		File portrait = ThemeFiles.getNotificationBackground(null, false);
		assertTrue("the hook's file", portrait.exists());
		assertTrue(portrait.canRead());

		SeekBar opacity = editor.findViewById(R.id.bg_transparency);
		opacity.setProgress(50);
		// setProgress from code does not call onStopTrackingTouch, and the value is only stored on
		// release, so the listener is called by hand.
		shadowOf(opacity).getOnSeekBarChangeListener().onStopTrackingTouch(opacity);
		// Progress 50 becomes 127, about half of the 0 to 255 alpha range.
		assertEquals(127, PreferenceManager.getDefaultSharedPreferences(editor).getInt("preference_notification_background_alpha", -1));
	}

	@Test
	public void recentsBackgroundLandsWhereTheCardTaskHookReadsIt() throws Exception {
		com.nortetia.flymeTools.framework.TaskBgSettingActivity editor =
				Robolectric.buildActivity(com.nortetia.flymeTools.framework.TaskBgSettingActivity.class, new Intent()).setup().get();
		pick(editor, picture);
		assertTrue(ThemeFiles.getCardTaskBackground(null, false).exists());

		// The hook only shows the picture when the open flag is set, and applies the stored alpha
		// of 128.
		PhoneData.writeSettings(com.nortetia.xposed.utils.SharedUtils.getSharedPreferences().getFile(),
				"<boolean name=\"preference_card_task_background_open\" value=\"true\" />\n"
				+ "<int name=\"preference_card_task_background_alpha\" value=\"128\" />\n");
		com.nortetia.xposed.packageHook.CardTaskHook recents = new com.nortetia.xposed.packageHook.CardTaskHook();
		de.robv.android.xposed.callbacks.XC_InitPackageResources.InitPackageResourcesParam systemUi =
				new de.robv.android.xposed.callbacks.XC_InitPackageResources.InitPackageResourcesParam();
		systemUi.res = new android.content.res.XResources(editor.getResources());
		// Resource phase, run with the editor's resources standing in for SystemUI's.
		recents.initHook(systemUi, editor.getResources(), com.nortetia.xposed.utils.SharedUtils.getSharedPreferences());
		android.graphics.drawable.Drawable background = (android.graphics.drawable.Drawable)
				de.robv.android.xposed.XposedHelpers.callMethod(recents, "getBackground", false);
		assertTrue(background instanceof android.graphics.drawable.BitmapDrawable);
		// The portrait picture comes back as a BitmapDrawable carrying the stored alpha; with no
		// landscape picture the landscape call falls back to a BlurDrawable.
		assertEquals(128, background.getAlpha());
		assertTrue("no landscape picture: the blur",
				de.robv.android.xposed.XposedHelpers.callMethod(recents, "getBackground", true) instanceof com.meizu.flyme.blur.drawable.BlurDrawable);

		de.robv.android.xposed.callbacks.XC_LoadPackage.LoadPackageParam load = new de.robv.android.xposed.callbacks.XC_LoadPackage.LoadPackageParam();
		load.packageName = com.nortetia.xposed.packageHook.CardTaskHook.PACKAGE_NAME;
		// The load phase resolves SystemUI classes through the test class loader.
		load.classLoader = getClass().getClassLoader();
		recents.initHook(load, editor.getResources(), com.nortetia.xposed.utils.SharedUtils.getSharedPreferences());
		// A hook on RecentsActivity.onCreate(Bundle) shows the load phase ran through to its final
		// hook instead of stopping early.
		assertFalse("the load phase finds RecentsPanelView.ViewHolder and goes on to its last hook", de.robv.android.xposed.XposedBridge.getHooks(
				Class.forName("com.android.systemui.recent.RecentsActivity").getDeclaredMethod("onCreate", android.os.Bundle.class)).isEmpty());
	}

	@Test
	public void landscapeHasItsOwnPictureAndDeleteRemovesIt() throws Exception {
		BackgroundSettingActivity editor = Robolectric.buildActivity(BackgroundSettingActivity.class, new Intent()).setup().get();
		// The custom action bar view holds the orientation selector, which opens a PopupMenu.
		editor.getActionBar().getCustomView().findViewById(R.id.select_menu).performClick();
		PopupMenu rotation = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
		assertNotNull(rotation);
		// Choosing horizontal_screen makes later picks go to the landscape file.
		shadowOf(rotation).getOnMenuItemClickListener().onMenuItemClick(rotation.getMenu().findItem(R.id.horizontal_screen));
		pick(editor, picture);
		File landscape = ThemeFiles.getNotificationBackground(null, true);
		assertTrue(landscape.exists());
		// Picking in landscape leaves the portrait file untouched.
		assertFalse(ThemeFiles.getNotificationBackground(null, false).exists());

		RoboMenu menu = new RoboMenu(editor);
		editor.onCreateOptionsMenu(menu);
		// Item 2 deletes the current orientation's picture, and the empty editor shows its
		// add_image prompt again.
		editor.onOptionsItemSelected(menu.findItem(2));
		assertFalse(landscape.exists());
		assertEquals(android.view.View.VISIBLE, editor.findViewById(R.id.add_image).getVisibility());
	}
}
