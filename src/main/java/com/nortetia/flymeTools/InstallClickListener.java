/*
 * Install button handler: it clears the log, disables the button and looks up this device's
 * package file name in firmwareMap. If there is no entry, because version.txt has not loaded or
 * lists no such device, it reports the failure.
 */
package com.nortetia.flymeTools;

import android.view.View;

import java.io.File;

final class InstallClickListener implements View.OnClickListener {
	final InstallActivity activity;

	InstallClickListener(InstallActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.logText = "";
		this.activity.handler.post(this.activity.logUpdater);
		this.activity.installButton.setEnabled(false);
		if(this.activity.firmwareMap.get(this.activity.firmwareKey) != null) {
			this.activity.apkFile = new File(this.activity.baseDir,
					(String) this.activity.firmwareMap.get(this.activity.firmwareKey));
			// A cached package larger than MIN_APK_SIZE is installed directly; a smaller one is
			// treated as incomplete, deleted and downloaded again.
			if (this.activity.apkFile.exists() && this.activity.apkFile.length() > InstallActivity.MIN_APK_SIZE) {
				new InstallTask(this.activity).execute(new String[]{"0"});
				return;
			}
			if(this.activity.apkFile.exists() && !this.activity.apkFile.delete()) {
				this.activity.appendLog("删除目录失败,IO错误", false);
				return;
			}
			this.activity.downloadFramework();
			return;
		}
		this.activity.appendLog("获取固件失败,无法安装", false);
	}
}
