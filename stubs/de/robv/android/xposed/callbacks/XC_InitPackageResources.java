/* Stand-in for the Xposed framework (not served): what handleInitPackageResources is given. */
package de.robv.android.xposed.callbacks;

import android.content.res.XResources;

public final class XC_InitPackageResources {
	private XC_InitPackageResources() {
	}

	public static final class InitPackageResourcesParam {
		public String packageName;
		public XResources res;
	}
}
