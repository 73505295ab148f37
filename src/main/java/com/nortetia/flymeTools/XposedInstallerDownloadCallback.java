/*
 * Download listener for the Xposed Installer apk. Progress drives the install button background
 * level from 0 to 10000, and an error is logged with busy false, so the button is enabled again. A
 * finished download starts InstallTask in phase "1" to install the apk.
 */
package com.nortetia.flymeTools;

import com.nortetia.flymeTools.play.OssTransferListener;

final class XposedInstallerDownloadCallback extends OssTransferListener {
	final InstallActivity activity;

	XposedInstallerDownloadCallback(InstallActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgress(float progress) {
		this.activity.installButton.getBackground().setLevel((int) (10000 * progress));
	}

	@Override
	public final void onError(Exception throwable) {
		this.activity.appendLog(throwable.getMessage(), true);
		this.activity.appendLog("下载Xposed Install失败", false);
	}

	@Override
	public final void onResult(Object o) {
		this.activity.appendLog("下载框Xposed Install完成", true);
		new InstallTask(this.activity).execute(new String[]{"1"});
	}
}
