/*
 * Copies InstallActivity's logText into logView and enables the install button only when busy is
 * false.
 */
package com.nortetia.flymeTools;

final class LogUpdater implements Runnable {
	final InstallActivity activity;

	LogUpdater(InstallActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.installButton.setEnabled(!this.activity.busy);
		this.activity.logView.setText(this.activity.logText);
	}
}
