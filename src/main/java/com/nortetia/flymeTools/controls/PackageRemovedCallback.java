package com.nortetia.flymeTools.controls;

public interface PackageRemovedCallback {

	/**
	 * Receives the name of the package that was removed.
	 */
	void onPackageRemoved(String packageName);
}
