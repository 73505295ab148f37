/*
 * Download listener for the framework package. It maps progress from 0 to 1 onto the install
 * button background's drawable level from 0 to 10000, and logs errors with busy true, so the
 * button stays disabled. On success it starts InstallTask in phase "0" to extract and install the
 * package.
 */
package com.nortetia.flymeTools;

import com.nortetia.flymeTools.play.OssTransferListener;

final class FrameworkDownloadCallback extends OssTransferListener {
	final InstallActivity activity;

	FrameworkDownloadCallback(InstallActivity activity){
		this.activity = activity;
	}
	@Override
	public final void onProgress(float progress) {
		this.activity.installButton.getBackground().setLevel((int)(10000 * progress));
	}

	@Override
	public final void onError(Exception throwable) {
		this.activity.appendLog( throwable.getMessage() , true);
		this.activity.appendLog("下载框架安装包失败", true);
	}

	@Override
	public final void onResult(Object o) {
		this.activity.appendLog("下载框架安装包完成", true);
		new InstallTask(activity).execute(new String[]{"0"});
	}
}
