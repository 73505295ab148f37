/*
 * Dialog button handler that calls RootShell.restartFramework whenever it fires; which button was
 * pressed is not checked.
 */
package com.nortetia.flymeTools;

import android.content.DialogInterface;

import com.nortetia.util2.RootShell;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	ConfirmClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		RootShell.restartFramework();
	}
}
