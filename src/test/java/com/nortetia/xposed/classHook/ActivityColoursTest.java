/*
 * Tests ActivityHooks' per-activity status bar and SmartBar colouring. setUp installs its hooks on
 * Activity methods, and the tests open activities with Robolectric and call the hooked methods
 * through XposedBridge.invokeHooked. Settings are written as preference XML before the activity
 * opens: an app-wide file and one named after the activity class. Results come from the last
 * status bar colour broadcast, the window's flags and colour, and the split bar's background.
 * tearDown strips every callback from the five methods, so no hook carries into the next test.
 */
package com.nortetia.xposed.classHook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;

import com.nortetia.flymeTools.PhoneData;
import com.nortetia.util2.ThemeFiles;
import com.nortetia.xposed.barHook.StatusBarBroadCast;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

/**
 * The per-activity colour engine as ActivityHooks installs it: the activity's lifecycle calls made
 * through the Xposed stand-in, with the settings a test wrote where the per-activity page writes
 * them.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityColoursTest {
	/**
	 * Activity methods looked up once in setUp. The tests call them through invokeHooked, and
	 * tearDown strips their callbacks.
	 */
	private Method resume;
	private Method focus;
	private Method attributes;
	private Method preparePanel;

	/** An activity with a split action bar (the SmartBar). */
	public static class NotesActivity extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			setTheme(android.R.style.Theme_Holo_Light);
			// The split action bar option gives the decor the split_action_bar view that
			// smartBarColour reads. It is set before the content view is installed.
			getWindow().setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
			super.onCreate(savedInstanceState);
			setContentView(new View(this));
		}
	}

	/** An activity without an action bar whose top view is a green header. */
	public static class HeaderActivity extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			setTheme(android.R.style.Theme_Holo_Light_NoActionBar);
			super.onCreate(savedInstanceState);
			android.widget.LinearLayout page = new android.widget.LinearLayout(this);
			page.setOrientation(android.widget.LinearLayout.VERTICAL);
			View header = new View(this);
			// This green is the colour automaticColourIsPickedFromTheTopView expects the automatic
			// mode to read from the header.
			header.setBackground(new ColorDrawable(0xFF4CAF50));
			page.addView(header, new android.widget.LinearLayout.LayoutParams(-1, 200));
			setContentView(page);
		}
	}

	/** The same page whose header is drawn by a drawable that cannot be copied. */
	public static class DrawnHeaderActivity extends HeaderActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Reaches the header through the content frame and the page layout, then swaps its
			// ColorDrawable for one that only paints. No colour can then be read from the drawable
			// itself, and the test expects WindowUtils' default colour instead.
			android.view.ViewGroup page = (android.view.ViewGroup) ((android.view.ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
			page.getChildAt(0).setBackground(new android.graphics.drawable.Drawable() {
				@Override
				public void draw(android.graphics.Canvas canvas) {
					canvas.drawColor(0xFF4CAF50);
				}

				@Override
				public void setAlpha(int alpha) {
				}

				@Override
				public void setColorFilter(android.graphics.ColorFilter filter) {
				}

				@Override
				public int getOpacity() {
					return android.graphics.PixelFormat.OPAQUE;
				}
			});
		}
	}

	@Before
	public void setUp() throws Exception {
		PhoneData.useAppDataDir();
		XC_LoadPackage.LoadPackageParam lp = new XC_LoadPackage.LoadPackageParam();
		lp.packageName = "com.example.notes";
		lp.appInfo = new ApplicationInfo();
		lp.classLoader = getClass().getClassLoader();
		// performResume is taken with the two-argument signature the tests call. It is hooked
		// directly when initHook stops at it below.
		resume = Activity.class.getDeclaredMethod("performResume", boolean.class, String.class);
		focus = Activity.class.getMethod("onWindowFocusChanged", boolean.class);
		attributes = Activity.class.getMethod("onWindowAttributesChanged", WindowManager.LayoutParams.class);
		preparePanel = Activity.class.getMethod("onPreparePanel", int.class, View.class, Menu.class);
		ActivityHooks hooks = new ActivityHooks();
		try {
			hooks.initHook(lp, RuntimeEnvironment.getApplication().getResources(), null);
		} catch (NoSuchMethodError e) {
			// SDK 35's performResume takes (boolean, String), not the () of the phones the module
			// targets: the hooks after it go on as initClassHook would place them there.
			XposedBridge.hookMethod(resume, hooks.new PerformResumeMethod());
			XposedBridge.hookMethod(focus, hooks.new WindowFocusMethod());
			XposedBridge.hookMethod(attributes, new ActivityHooks.WindowAttributesChangedMethod());
			XposedBridge.hookMethod(Activity.class.getDeclaredMethod("onDestroy"), new ActivityHooks.DestroyMethod());
		}
	}

	@After
	public void tearDown() throws Exception {
		// onDestroy is looked up again because no field holds it. Every callback on these methods
		// is removed, whoever added it.
		for (Method m : new Method[]{resume, focus, attributes, preparePanel, Activity.class.getDeclaredMethod("onDestroy")}) {
			for (XC_MethodHook callback : XposedBridge.getHooks(m)) {
				XposedBridge.unhookMethod(m, callback);
			}
		}
	}

	/**
	 * Writes a preferences XML file of the given name into ThemeFiles' data folder for this app's
	 * package; entries holds only the inner elements.
	 */
	private static void settings(String file, String entries) throws Exception {
		PhoneData.writeSettings(new File(ThemeFiles.getDataFileFor(RuntimeEnvironment.getApplication().getPackageName()), file), entries);
	}

	private static NotesActivity open() {
		return open(NotesActivity.class);
	}

	private static <T extends Activity> T open(Class<T> type) {
		// setup() takes the activity through create, start and resume to visible. Idling the main
		// looper afterwards lets posted work, such as broadcasts, run before the test reads it.
		T activity = Robolectric.buildActivity(type).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/**
	 * Keeps the last status bar colour broadcast the application sent. The default of 1 shows only
	 * if the extra is missing; with no such broadcast at all, last stays null and the call throws.
	 */
	private static int lastColour() {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent last = null;
		for (Intent intent : sent) {
			if (StatusBarBroadCast.ACTION_STATUS_BAR_COLOR.equals(intent.getAction())) {
				last = intent;
			}
		}
		return last.getIntExtra("color", 1);
	}

	/**
	 * Finds the framework's split_action_bar by resource name and reads its private
	 * mSplitBackground. Any background that isn't a ColorDrawable counts as 0.
	 */
	private static int smartBarColour(Activity activity) {
		View split = activity.getWindow().getDecorView().findViewById(
				activity.getResources().getIdentifier("split_action_bar", "id", "android"));
		Object background = de.robv.android.xposed.XposedHelpers.getObjectField(split, "mSplitBackground");
		return background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : 0;
	}

	@Test
	public void anActivityWithNoSettingIsLeftAlone() throws Throwable {
		NotesActivity activity = open();
		// Flags and SmartBar colour are taken before the hooks run, so the assertions can show the
		// hooks left both unchanged and only broadcast black.
		int flags = activity.getWindow().getAttributes().flags;
		int bar = smartBarColour(activity);
		// performResume's two arguments are filled with false and a name.
		XposedBridge.invokeHooked(resume, activity, false, "test");
		XposedBridge.invokeHooked(focus, activity, true);
		assertEquals(Color.BLACK, lastColour());
		assertEquals(flags, activity.getWindow().getAttributes().flags);
		assertEquals(bar, smartBarColour(activity));
	}

	@Test
	public void theActivitysCustomColourPaintsTheStatusBarAndSmartBarUntilFullScreen() throws Throwable {
		// The app-wide file sets one colour and the activity's own file another, with automatic
		// colour off there. The first assertion shows that the activity file's colour is the one
		// used.
		settings("com.nortetia.flymeTools_preferences.xml", "<string name=\"preference_translucent_color\">#FF000080</string>\n");
		settings(NotesActivity.class.getName() + ".xml", "<boolean name=\"preference_automatic_color_open\" value=\"false\" />\n"
				+ "<string name=\"preference_translucent_color\">#FF336699</string>\n"
				+ "<boolean name=\"preference_change_smartbar_icon\" value=\"true\" />\n"
				+ "<string name=\"preference_smartbar_type\">-1</string>\n<string name=\"preference_smartbar_color\">#FF112233</string>\n");
		NotesActivity activity = open();
		XposedBridge.invokeHooked(resume, activity, false, "test");
		assertEquals("the activity's file wins over the app's", 0xFF336699, lastColour());
		assertEquals(0xFF112233, smartBarColour(activity));

		// A PopupMenu provides a real Menu holding one yellow icon. After onPreparePanel, the icon
		// carries a colour filter, the tint for the dark custom colour.
		android.widget.PopupMenu popup = new android.widget.PopupMenu(activity, new View(activity));
		popup.getMenu().add("Share").setIcon(new ColorDrawable(Color.YELLOW));
		XposedBridge.invokeHooked(preparePanel, activity, Menu.NONE, null, popup.getMenu());
		assertTrue("icons tinted for a dark bar", popup.getMenu().getItem(0).getIcon().getColorFilter() != null);

		// Going full screen and reporting the attribute change makes the next broadcast
		// transparent, ending the custom colour.
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		XposedBridge.invokeHooked(attributes, activity, activity.getWindow().getAttributes());
		assertEquals(Color.TRANSPARENT, lastColour());
	}

	@Test
	public void automaticColourIsPickedFromTheTopView() throws Throwable {
		// Only automatic colour is switched on, in the app-wide file; gaining focus is what
		// triggers the pick from the top view.
		settings("com.nortetia.flymeTools_preferences.xml", "<boolean name=\"preference_automatic_color_open\" value=\"true\" />\n");
		XposedBridge.invokeHooked(focus, open(HeaderActivity.class), true);
		assertEquals(0xFF4CAF50, lastColour());
		DrawnHeaderActivity drawn = open(DrawnHeaderActivity.class);
		XposedBridge.invokeHooked(focus, drawn, true);
		assertEquals(com.nortetia.util2.WindowUtils.getDefaultStatusBarColor(drawn), lastColour());
	}

	@Test
	public void forcedTranslucentBarsClearTheWindowsStatusBar() throws Throwable {
		// With compulsory translucency on, focus gain makes the window draw its own bar
		// background, set a transparent status bar colour and lay the content out under the status
		// bar.
		settings(NotesActivity.class.getName() + ".xml", "<boolean name=\"preference_translucent_compulsory\" value=\"true\" />\n"
				+ "<string name=\"preference_translucent_color\">#FF336699</string>\n");
		NotesActivity activity = open();
		XposedBridge.invokeHooked(focus, activity, true);
		assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) != 0);
		assertNotEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
	}
}
