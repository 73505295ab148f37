/*
 * Checks three list helpers: section ordering of app names, the picture file filter, and wallpaper
 * rotation over a folder that cannot be listed.
 */
package com.nortetia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The app lists' section order, and the picture folders that the wallpaper rotation reads. */
@RunWith(RobolectricTestRunner.class)
public class FileListsTest {
	private static PinyinItem item(String name) {
		PinyinItem item = new PinyinItem();
		item.setName(name);
		return item;
	}

	@Test
	public void twoItemsOfOneSpecialSectionAreEqual() {
		SectionComparator comparator = new SectionComparator();
		// Names starting with a digit fall in one section and compare equal, and that section
		// sorts after letters.
		assertEquals(0, comparator.compare(item("1 Notes"), item("2 Mail")));
		assertTrue(comparator.compare(item("1 Notes"), item("Zoo")) > 0);
	}

	@Test
	public void picturesWithUpperCaseExtensionsAreTaken() {
		// The directory argument is null here, so the filter decides from the name alone,
		// regardless of letter case.
		assertTrue(FileFilters.imageFilter.accept(null, "SUNSET.PNG"));
	}

	@Test
	public void aWallpaperFolderThatCannotBeListedRotatesNothing() throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), "Customize/Wallpapers");
		folder.getParentFile().mkdirs();
		// A plain file sits where the folder is expected, so listing fails; the test passes as
		// long as rotate does not throw.
		Files.write(folder.toPath(), new byte[]{1});
		WallpaperRotator.forCustomDirectory(RuntimeEnvironment.getApplication()).rotate(RuntimeEnvironment.getApplication(), true, false);
	}
}
