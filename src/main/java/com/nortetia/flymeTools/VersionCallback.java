/*
 * Parses the downloaded version.txt into firmwareMap: each key=value line adds an entry, such as
 * sdk23-arm64=a.apk. Lines that do not split into exactly two parts are skipped. Errors are
 * ignored and leave the map empty, so installs report that no firmware was found.
 */
package com.nortetia.flymeTools;

import com.nortetia.flymeTools.play.OssTransferListener;

final class VersionCallback extends OssTransferListener {
	final InstallActivity activity;

	VersionCallback(InstallActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onError(Exception throwable) {

	}

	@Override
	public final void onResult(Object result) {
		final String version = (String) result;
		if(version.length() > 0) {
			final String[] firmwares = version.split("\n");
			for (String s : firmwares) {
				String[] pair = s.split("=");
				if (pair.length == 2) {
					this.activity.firmwareMap.put(pair[0], pair[1]);
				}
			}
		}
	}
}
