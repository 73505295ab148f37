/*
 * Stand-in for the Xposed framework (not served): the module's own resources inside a hooked
 * process. Here the module is this app, so they are the current application's resources.
 */
package android.content.res;

import android.app.AndroidAppHelper;
import android.app.Application;

public final class XModuleResources extends Resources {
	private XModuleResources(Resources base) {
		super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
	}

	/**
	 * Path is only null-checked here; Xposed loads the module's APK from that path.
	 */
	public static XModuleResources createInstance(String path, XResources origRes) {
		if (path == null) {
			throw new IllegalArgumentException("path must not be null");
		}
		Application app = AndroidAppHelper.currentApplication();
		return new XModuleResources(app != null ? app.getResources() : Resources.getSystem());
	}

	public XResForwarder fwd(int id) {
		return new XResForwarder(this, id);
	}
}
