/*
 * Installs the Xposed framework on a rooted device, then the Xposed Installer app, and logs each
 * step with a timestamp. onCreate shows device details, builds firmwareKey from the SDK level and
 * the CPU family, and fetches version.txt so that VersionCallback can fill firmwareMap with
 * package file names. A button press then runs through InstallClickListener, a download callback
 * or InstallTask, and installFramework runs on the InstallTask worker thread. appendLog is the
 * shared channel: it updates logText and busy, and LogUpdater applies both on the UI thread
 * through handler.
 */
package com.nortetia.flymeTools;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.Button;
import android.widget.TextView;

import com.nortetia.flymeTools.base.BaseActivity;
import com.nortetia.flymeTools.play.OssManager;
import com.nortetia.flymeTools.play.OssTransferListener;
import com.nortetia.util2.AppVerifier;
import com.nortetia.util2.RootShell;
import com.nortetia.util2.ThemeFiles;
import com.nortetia.util2.ZipExtractor;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class InstallActivity extends BaseActivity {
    /**
     * 3 * 1024 * 1024 = 3145728 bytes; a cached framework package no larger than this is deleted
     * and downloaded again instead of being installed.
     */
    static long MIN_APK_SIZE = 1024*1024*3;
	TextView logView;
	Button installButton;
	String logText = "";
	Handler handler;
    private SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	/**
	 * LogUpdater disables the install button while this is true, so the busy value of the latest
	 * appendLog call decides whether the button comes back.
	 */
	boolean busy;
	final void appendLog(String message , boolean busy) {
		this.busy = busy;
		logText += dateFormat.format(new Date());
		logText += ":" + message + "\n";
		// Called from worker threads and download callbacks, so the view update is posted to the
		// handler created on the UI thread in onCreate.
		handler.post(logUpdater);
	}
	Runnable logUpdater = new LogUpdater(this);
	private static String getCpuAbi() {
		// An ABI containing arm64 maps to arm64 and one containing x86, including x86_64, maps to
		// x86; everything else maps to arm.
		String abi = android.os.Build.CPU_ABI;
		if(abi.contains("arm64"))
			return "arm64";
		if(abi.contains("x86"))
			return "x86";
		return "arm";
	}

	void installFramework(File apkFile) {
		try {
			appendLog("正在解压框架安装包", true);
			// Drops the last four characters, so for .../a.apk the work directory is .../a and the
			// archive is extracted into .../a/xposed, next to ub.sh.
			String path = apkFile.getAbsolutePath().substring(0, apkFile.getAbsolutePath().length() - 4);
			ZipExtractor.extractZip(apkFile, path + "/xposed");
			appendLog("解压框架安装包完成", true);
			appendLog("正在获取root权限", true);
			boolean installed = false;
			String commands;
			if (RootShell.isRootAvailable()) {
				appendLog("获取root权限成功", true);
				File target = new File(path + "/ub.sh");
				try {
					ThemeFiles.copyToFile(getResources().getAssets().open("ub.sh"), target);
				} catch (IOException e) {
					e.printStackTrace();
				}
				appendLog("正在安装框架", true);
				try {
					// The whole work directory, holding xposed and ub.sh, is copied to /tmp, and
					// the script is run there within a single root shell call.
					commands = "mount -o remount,rw rootfs /\n";
					commands += "cp -R " + path + "/. /tmp\n";
					commands += "chmod 777 /tmp/ub.sh\n";
					commands += "sh /tmp/ub.sh\n";
					commands += "rm -rf /tmp";
					RootShell.runAndGetOutput(commands);
					// Success is judged only by whether the Xposed Installer app is present
					// afterwards; if it is missing, its apk is installed from the cache or
					// downloaded first.
					installed = AppVerifier.isXposedInstallerInstalled(this);
					appendLog("安装框架完成", !installed);
					if (!installed) {
						appendLog("开始下载Xposed Install", true);
						if (xposedApkFile.exists()) {
							new InstallTask(this).execute(new String[]{"1"});
							return;
						}
						OssManager.getInstance(this).downloadAsync(OssManager.updateBucket,
								xposedApkFile.getName(),
								xposedApkFile.getAbsolutePath(),
								new XposedInstallerDownloadCallback(this)
						);
					}
				} catch (Throwable e) {
					appendLog(e.getMessage(), true);
					appendLog("无法获取完整root权限,安装失败", false);
				}
			} else {
				appendLog("获取root权限失败", true);
			}
		} catch (IOException e) {
			appendLog(e.getMessage(), true);
			appendLog("安装失败", false);
			e.printStackTrace();
		}
	}

	void downloadFramework() {
		if (firmwareMap.get(firmwareKey) == null) {
			appendLog("获取固件失败,无法安装", false);
			return;
		}
		appendLog("开始下载框架安装包", true);
		OssManager.getInstance(this).downloadAsync(OssManager.updateBucket,
				apkFile.getName() , apkFile.getAbsolutePath() , new FrameworkDownloadCallback(this));
	}

    @Override
    public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
		setTitle("框架安装");
		setContentView(R.layout.xposed_install);
		TextView phoneName = (TextView) findViewById(R.id.phone_name);
		TextView androidSdk = (TextView) findViewById(R.id.android_sdk);
		TextView androidCpu = (TextView) findViewById(R.id.android_cpu);
		androidSdk.setText("SDK:" + Build.VERSION.SDK_INT);
		phoneName.setText("机型:" + Build.PRODUCT);
		androidCpu.setText("CPU:" + getCpuAbi());
		this.installButton = (Button) findViewById(R.id.install);
		this.logView = (TextView) findViewById(R.id.install_log);
		this.installButton.setOnClickListener(new InstallClickListener(this));
		firmwareKey = String.format("sdk%d-%s", Build.VERSION.SDK_INT ,getCpuAbi());
		this.baseDir = new File(Environment.getExternalStorageDirectory(),
				"data/" + ThemeFiles.appDir + "/xposed");
		if ((this.baseDir.exists()) || (this.baseDir.mkdirs())) {
			this.xposedApkFile = new File(this.baseDir, "XposedInstaller.apk");
			OssTransferListener listener = new VersionCallback(this);
			OssManager.getInstance(InstallActivity.this)
					.asyncDownload(OssManager.updateBucket , "version.txt" , listener);
		}
	}

    HashMap firmwareMap = new HashMap();

	File xposedApkFile;
	File apkFile;
	File baseDir;
	String firmwareKey;
}
