/*
 * Runs install work off the UI thread in one of two phases chosen by the first argument. "0"
 * extracts and installs the framework package through installFramework; any other value installs
 * the cached Xposed Installer apk with pm install -r through a root shell.
 */
package com.nortetia.flymeTools;

import android.os.AsyncTask;

import com.nortetia.util2.RootShell;

final class InstallTask extends AsyncTask {
	final InstallActivity activity;

	InstallTask(InstallActivity activity) {
		this.activity = activity;
	}

	private String install(String... phase) {
		if (phase[0] == "0") {
			this.activity.installFramework(this.activity.apkFile);
		} else {
			try {
				if (this.activity.xposedApkFile.exists()) {
					this.activity.appendLog("正在安装Xposed Install....", true);
					RootShell.runAndGetOutput("pm install -r " + this.activity.xposedApkFile.getAbsolutePath() + "\n");
					// Logged with busy false, so LogUpdater enables the install button again when
					// this phase ends.
					this.activity.appendLog("安装Xposed Install完成", false);
				} else {
					this.activity.appendLog("安装Xposed Install失败", false);
				}
			} catch (Throwable th) {
				this.activity.appendLog(th.getMessage(), true);
				this.activity.appendLog("安装Xposed Install失败", false);
			}
		}
		return null;
	}
	@Override
	protected final Object doInBackground(Object[] objects) {
		return install((String[]) objects);
	}

	@Override
	protected final void onProgressUpdate(Object[] objects) {}
}
