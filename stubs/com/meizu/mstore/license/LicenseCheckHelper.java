/*
 * Stand-in for the Meizu App Store licence SDK, kept under the letters the code calls it by:
 * the signature check of a licence answer. No answer here is signed by the store, so it never
 * passes.
 */
package com.meizu.mstore.license;

public final class LicenseCheckHelper {
	private LicenseCheckHelper() {
	}

	public static boolean a(String publicKey, LicenseResult result) {
		return false;
	}
}
