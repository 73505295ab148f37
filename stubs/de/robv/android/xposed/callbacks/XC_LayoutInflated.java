/* Stand-in for the Xposed framework (not served): a callback run after a hooked layout is inflated. */
package de.robv.android.xposed.callbacks;

import android.content.res.XResources;
import android.view.View;

public abstract class XC_LayoutInflated {
	public abstract void handleLayoutInflated(LayoutInflatedParam liparam) throws Throwable;

	public static final class LayoutInflatedParam {
		public View view;
		public XResources res;
		public String variant = "layout";
	}

	/** What XResources.hookLayout returns. */
	public final class Unhook {
		private final XResources res;
		private final String key;

		public Unhook(XResources res, String key) {
			this.res = res;
			this.key = key;
		}

		public XC_LayoutInflated getCallback() {
			return XC_LayoutInflated.this;
		}

		public void unhook() {
			res.unhookLayout(key, XC_LayoutInflated.this);
		}
	}
}
