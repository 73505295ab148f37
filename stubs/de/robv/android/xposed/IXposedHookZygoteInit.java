/* Stand-in for the Xposed framework (not served): the zygote entry interface a module implements. */
package de.robv.android.xposed;

public interface IXposedHookZygoteInit {
	void initZygote(StartupParam startupParam) throws Throwable;

	/** What the framework hands to initZygote. */
	final class StartupParam {
		public String modulePath;
		public boolean startsSystemServer;
	}
}
