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
import java.nio.file.Files;

/**
 * The notification-shade background editor, reached from the status bar settings: the picked
 * picture lands where the SystemUI hook reads it, per orientation, with its opacity.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundEditorTest {
	private File picture;

	@Before
	public void setUp() throws Exception {
		PhoneData.useAppDataDir();
		picture = new File("target/picked.png");
		Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
	}

	private static void pick(com.nortetia.flymeTools.base.BgSettingActivity editor, File file) {
		RoboMenu menu = new RoboMenu(editor);
		editor.onCreateOptionsMenu(menu);
		editor.onOptionsItemSelected(menu.findItem(1));
		Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
		shadowOf(editor).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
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
		assertEquals(BackgroundSettingActivity.class.getName(), link.getComponent().getClassName());

		BackgroundSettingActivity editor = Robolectric.buildActivity(BackgroundSettingActivity.class, link).setup().get();
		pick(editor, picture);
		File portrait = ThemeFiles.getNotificationBackground(null, false);
		assertTrue("the hook's file", portrait.exists());
		assertTrue(portrait.canRead());

		SeekBar opacity = editor.findViewById(R.id.bg_transparency);
		opacity.setProgress(50);
		shadowOf(opacity).getOnSeekBarChangeListener().onStopTrackingTouch(opacity);
		assertEquals(127, PreferenceManager.getDefaultSharedPreferences(editor).getInt("preference_notification_background_alpha", -1));
	}

	@Test
	public void recentsBackgroundLandsWhereTheCardTaskHookReadsIt() throws Exception {
		com.nortetia.flymeTools.framework.TaskBgSettingActivity editor =
				Robolectric.buildActivity(com.nortetia.flymeTools.framework.TaskBgSettingActivity.class, new Intent()).setup().get();
		pick(editor, picture);
		assertTrue(ThemeFiles.getCardTaskBackground(null, false).exists());
	}

	@Test
	public void landscapeHasItsOwnPictureAndDeleteRemovesIt() throws Exception {
		BackgroundSettingActivity editor = Robolectric.buildActivity(BackgroundSettingActivity.class, new Intent()).setup().get();
		editor.getActionBar().getCustomView().findViewById(R.id.select_menu).performClick();
		PopupMenu rotation = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
		assertNotNull(rotation);
		shadowOf(rotation).getOnMenuItemClickListener().onMenuItemClick(rotation.getMenu().findItem(R.id.horizontal_screen));
		pick(editor, picture);
		File landscape = ThemeFiles.getNotificationBackground(null, true);
		assertTrue(landscape.exists());
		assertFalse(ThemeFiles.getNotificationBackground(null, false).exists());

		RoboMenu menu = new RoboMenu(editor);
		editor.onCreateOptionsMenu(menu);
		editor.onOptionsItemSelected(menu.findItem(2));
		assertFalse(landscape.exists());
		assertEquals(android.view.View.VISIBLE, editor.findViewById(R.id.add_image).getVisibility());
	}
}
