/*
 * Shows the restore or backup success toast when FileCopyTask's progress dialog is cancelled.
 * FileCopyTask removes this listener before cancelling after a failure or an empty copy, so the
 * toast appears only after a run that copied everything.
 */
package com.nortetia.flymeTools;

import android.content.DialogInterface;
import android.widget.Toast;

final class RestoreCancelListener implements DialogInterface.OnCancelListener {
	final FileCopyTask task;
	final MainActivity activity;
	final boolean restore;
	RestoreCancelListener(FileCopyTask task , MainActivity activity , boolean restore) {
		this.task = task;
		this.activity = activity;
		this.restore = restore;
	}
	@Override
	public final void onCancel(DialogInterface dialog) {
		Toast.makeText(task.activity, this.restore ? R.string.restore_successfully : R.string.backup_successfully, Toast.LENGTH_SHORT).show();
	}
}
