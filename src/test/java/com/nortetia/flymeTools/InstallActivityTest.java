/*
 * Runs InstallActivity under Robolectric against a local OssServer, whose bucket directory each
 * test fills, and against a script at target/phone-bin/su whose exit code decides the root check.
 * The server starts once per class, and its URL is published as a system property. Each test
 * empties the bucket and the install folder, opens the activity and clicks install. It then polls
 * the log view or compares the command list before and after.
 */
package com.nortetia.flymeTools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.widget.Button;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import ossserver.OssServer;

/**
 * The framework installer against the OSS stand-in: version.txt, the firmware zip and the Xposed
 * installer apk come from its update bucket; the root shell stand-in records the commands.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallActivityTest {
	private static File bucket;
	private static OssServer server;
	private static final File SU = new File("target/phone-bin/su");
	private File baseDir;

	@BeforeClass
	public static void startServer() throws Exception {
		File root = Files.createTempDirectory(new File("target").toPath(), "oss").toFile();
		bucket = new File(root, "flymetools-update");
		bucket.mkdirs();
		server = new OssServer(root);
		// Set in @BeforeClass, so it is in place before any test opens InstallActivity.
		System.setProperty("flymetools.oss.endpoint", server.url());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void setUp() throws Exception {
		// Empties the bucket so only the files a test puts there itself exist; with no
		// version.txt, open() also returns without waiting.
		for (File f : bucket.listFiles()) {
			f.delete();
		}
		baseDir = new File(Environment.getExternalStorageDirectory(), "data/com.nortetia.flymeTools/xposed");
		PhoneData.delete(baseDir);
		// Every test starts with a root check that succeeds; the failure test switches to exit
		// code 1 itself.
		phoneSu(0);
	}

	/** The phone's su: answers the root check with this exit code. */
	private static void phoneSu(int exitCode) throws Exception {
		SU.getParentFile().mkdirs();
		Files.write(SU.toPath(), ("#!/bin/sh\nread line\nexit " + exitCode + "\n").getBytes(StandardCharsets.UTF_8));
		SU.setExecutable(true);
	}


	private static String key() {
		// E.g. SDK 19 with CPU_ABI armeabi-v7a gives sdk19-arm; arm64-v8a gives arm64, and x86_64
		// falls into x86.
		String abi = Build.CPU_ABI.contains("arm64") ? "arm64" : Build.CPU_ABI.contains("x86") ? "x86" : "arm";
		return "sdk" + Build.VERSION.SDK_INT + "-" + abi;
	}

	private static void put(String name, byte[] data) throws Exception {
		Files.write(new File(bucket, name).toPath(), data);
	}

	private static byte[] firmwareZip() throws Exception {
		return firmwareZip(0);
	}

	private static byte[] firmwareZip(int padding) throws Exception {
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			// Level 0 stores the padding bytes uncompressed, so firmwareZip(n) is at least n bytes
			// long; that lets a test push the file past MIN_APK_SIZE.
			zip.setLevel(0);
			zip.putNextEntry(new ZipEntry("system/bin/app_process32"));
			zip.write("framework".getBytes(StandardCharsets.UTF_8));
			zip.write(new byte[padding]);
			zip.closeEntry();
		}
		return bytes.toByteArray();
	}

	private static InstallActivity open() throws Exception {
		InstallActivity activity = Robolectric.buildActivity(InstallActivity.class, new Intent()).setup().get();
		// Polls up to 250 times at 20 ms for the background read of version.txt to fill
		// firmwareMap; with no version.txt in the bucket it returns at once.
		for (int i = 0; i < 250 && activity.firmwareMap.isEmpty() && new File(bucket, "version.txt").exists(); i++) {
			Thread.sleep(20);
		}
		return activity;
	}

	/** Runs the main looper until the log says the step is done. */
	private static String waitForLog(InstallActivity activity, String last) throws Exception {
		TextView log = activity.findViewById(R.id.install_log);
		// Idling the main looper each round runs the log updates posted to it. After 500 rounds,
		// about ten seconds, the current text is returned anyway, so a failing assert shows it.
		for (int i = 0; i < 500 && !log.getText().toString().contains(last); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		return log.getText().toString();
	}

	private static List<String> shellCommands() {
		return eu.chainfire.libsuperuser.f.commands();
	}

	@Test
	public void opensWithThePhoneAndReadsTheFirmwareList() throws Exception {
		put("version.txt", (key() + "=fw.zip\nsdk1-arm=old.zip\n").getBytes(StandardCharsets.UTF_8));
		InstallActivity activity = open();
		assertEquals("SDK:" + Build.VERSION.SDK_INT, ((TextView) activity.findViewById(R.id.android_sdk)).getText().toString());
		assertEquals("fw.zip", activity.firmwareMap.get(key()));
	}

	@Test
	public void installsDownloadedFirmwareThenTheXposedInstaller() throws Exception {
		put("version.txt", (key() + "=fw.zip\n").getBytes(StandardCharsets.UTF_8));
		put("fw.zip", firmwareZip());
		put("XposedInstaller.apk", "apk".getBytes(StandardCharsets.UTF_8));
		InstallActivity activity = open();
		// Commands from earlier tests stay in the list, so only the part after this size belongs
		// to this install.
		int before = shellCommands().size();
		Button install = activity.findViewById(R.id.install);
		install.performClick();
		// The button is disabled while the install runs and enabled again once it ends, as the
		// last assert checks.
		assertFalse(install.isEnabled());
		String log = waitForLog(activity, "安装Xposed Install完成");
		assertTrue(log, log.contains("下载框架安装包完成"));
		assertTrue(new File(baseDir, "fw/xposed/system/bin/app_process32").exists());
		assertTrue(new File(baseDir, "fw/ub.sh").exists());
		List<String> commands = shellCommands().subList(before, shellCommands().size());
		assertTrue(commands.toString(), commands.get(0).contains("sh /tmp/ub.sh"));
		assertTrue(commands.get(commands.size() - 1).startsWith("pm install -r " + new File(baseDir, "XposedInstaller.apk").getAbsolutePath()));
		assertTrue("the button comes back", install.isEnabled());
	}

	@Test
	public void aBigEnoughPackageOnDiskIsNotDownloadedAgain() throws Exception {
		put("version.txt", (key() + "=fw.zip\n").getBytes(StandardCharsets.UTF_8));
		InstallActivity activity = open();
		baseDir.mkdirs();
		// Padding by MIN_APK_SIZE makes the zip on disk longer than that limit, which is the case
		// where the activity skips the download.
		Files.write(new File(baseDir, "fw.zip").toPath(), firmwareZip((int) InstallActivity.MIN_APK_SIZE));
		Files.write(new File(baseDir, "XposedInstaller.apk").toPath(), "apk".getBytes(StandardCharsets.UTF_8));
		activity.findViewById(R.id.install).performClick();
		String log = waitForLog(activity, "安装Xposed Install完成");
		assertTrue(log, log.contains("安装Xposed Install完成"));
		assertFalse(log, log.contains("开始下载框架安装包"));
	}

	@Test
	public void noFirmwareNoRootAndAFailedDownloadAreLogged() throws Exception {
		// There is no entry for key(), so the install stops before any download; the later steps
		// put entries into firmwareMap directly on the same activity.
		put("version.txt", "sdk1-arm=old.zip\n".getBytes(StandardCharsets.UTF_8));
		InstallActivity activity = open();
		activity.findViewById(R.id.install).performClick();
		assertTrue(waitForLog(activity, "获取固件失败,无法安装").contains("获取固件失败"));

		activity.firmwareMap.put(key(), "missing.zip");
		activity.findViewById(R.id.install).performClick();
		assertTrue(waitForLog(activity, "下载框架安装包失败").contains("下载框架安装包失败"));

		// The firmware now downloads, but su exits 1, so the run ends at the root check.
		phoneSu(1);
		put("fw.zip", firmwareZip());
		activity.firmwareMap.put(key(), "fw.zip");
		activity.findViewById(R.id.install).performClick();
		assertTrue(waitForLog(activity, "获取root权限失败").contains("获取root权限失败"));
	}
}
