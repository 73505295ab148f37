/*
 * Points the Robolectric application's data folder at <data>/data/<package> through reflection,
 * and offers tests a recursive delete and a settings-file writer.
 */
package com.nortetia.flymeTools;

import android.app.Application;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Test set-up: the app's data folder where the phone has it, <data>/data/<package>, which is
 * where the module reads the app's files; emptied for each test.
 */
public final class PhoneData {
	private PhoneData() {
	}

	public static File useAppDataDir() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File dataDir = new File(Environment.getDataDirectory(), "data/" + app.getPackageName());
		delete(dataDir);
		dataDir.mkdirs();
		// Replaces mDataDirFile on the context's LoadedApk, so data-folder paths the context
		// builds afterwards, such as shared_prefs and getDir folders, fall under dataDir.
		Field packageInfo = app.getBaseContext().getClass().getDeclaredField("mPackageInfo");
		packageInfo.setAccessible(true);
		Object loadedApk = packageInfo.get(app.getBaseContext());
		Field dataDirFile = loadedApk.getClass().getDeclaredField("mDataDirFile");
		dataDirFile.setAccessible(true);
		dataDirFile.set(loadedApk, dataDir);
		return dataDir;
	}

	public static void delete(File file) {
		// Depth-first: children go before their folder, since a folder must be empty to delete. A
		// plain file or a missing path has null children, and failed deletes are ignored.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	/** Writes a settings file as SharedPreferences does, holding these XML entries. */
	public static void writeSettings(File file, String entries) throws java.io.IOException {
		file.getParentFile().mkdirs();
		java.nio.file.Files.write(file.toPath(), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n" + entries + "</map>\n")
				.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}
}
