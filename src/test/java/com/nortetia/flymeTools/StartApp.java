/*
 * Builds the named activity with a MAIN intent and lets posted work run. It then walks the decor
 * view for visible non-empty texts and prints them with the title. Finally it lays the view out at
 * 720 by 1280, draws it onto a white bitmap and saves that as PNG. NATIVE graphics mode is what
 * gives real pixels in the drawn bitmap.
 */
package com.nortetia.flymeTools;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command: opens the activity named by -Dactivity (MainActivity when none is given)
 * as the launcher would, prints its visible texts and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void opensTheScreen() throws Exception {
		String name = System.getProperty("activity", MainActivity.class.getName());
		Intent intent = new Intent(Intent.ACTION_MAIN).setClassName(RuntimeEnvironment.getApplication(), name);
		// The generic cast is not checked at run time; only Class.forName can fail here, for an
		// unknown name.
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		ShadowLooper.idleMainLooper();
		View root = activity.getWindow().getDecorView();
		List<String> texts = new ArrayList<>();
		collectTexts(root, texts);
		System.out.println("Screen " + name + " (" + activity.getTitle() + "):");
		for (String text : texts) {
			System.out.println("  " + text);
		}
		// EXACTLY specs force the 720 by 1280 size whatever the window reported, so the drawing
		// matches the bitmap.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// White goes down first, so areas the views leave transparent show white in the PNG.
		canvas.drawColor(Color.WHITE);
		root.draw(canvas);
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: " + png.getAbsolutePath());
		assertTrue(png.length() > 0);
	}

	private static void collectTexts(View view, List<String> texts) {
		// A view that is not VISIBLE is skipped with all its children, so texts inside a GONE or
		// INVISIBLE group never appear; the order is depth-first in child order.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), texts);
			}
		}
	}
}
