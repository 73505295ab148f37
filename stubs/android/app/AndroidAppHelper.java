/* Stand-in for the Xposed framework's helper (not served): the current process's application and package. */
package android.app;

public final class AndroidAppHelper {
	private AndroidAppHelper() {
	}

	public static Application currentApplication() {
		return ActivityThread.currentApplication();
	}

	public static String currentPackageName() {
		Application app = currentApplication();
		return app == null ? "android" : app.getPackageName();
	}
}
