/*
 * Dialog button handler that starts a FileCopyTask in restore or backup mode. It passes the
 * package name and the mode as "1" or "0", which copyFiles reads back as params[0] and params[1].
 */
package com.nortetia.flymeTools;

import android.content.DialogInterface;

final class BackupRestoreClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	final boolean restore;

	BackupRestoreClickListener(MainActivity activity, boolean restore) {
		this.activity = activity;
		this.restore = restore;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String packageName = activity.getPackageName();
		new FileCopyTask(this.activity , this.restore).execute(new String[]{packageName ,  this.restore ? "1" : "0" });
	}
}
