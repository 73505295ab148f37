/* Stand-in for the Xposed framework (not served): a method hook's callbacks, run by XposedBridge.invokeHooked. */
package de.robv.android.xposed;

import java.lang.reflect.Member;

/**
 * No priority here: hooks run in the order added, while Xposed runs higher-priority before
 * callbacks first and their after callbacks last.
 */
public abstract class XC_MethodHook {
	protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
	}

	protected void afterHookedMethod(MethodHookParam param) throws Throwable {
	}

	/** The call being hooked: set a result or a throwable in before to skip the original. */
	public static final class MethodHookParam {
		public Member method;
		public Object thisObject;
		public Object[] args;
		private Object result;
		private Throwable throwable;
		boolean returnEarly;

		public Object getResult() {
			return result;
		}

		public void setResult(Object result) {
			this.result = result;
			this.throwable = null;
			this.returnEarly = true;
		}

		public Throwable getThrowable() {
			return throwable;
		}

		public boolean hasThrowable() {
			return throwable != null;
		}

		public void setThrowable(Throwable throwable) {
			this.throwable = throwable;
			this.result = null;
			this.returnEarly = true;
		}
	}

	/** What hooking returns: the hooked member and the callback, which unhook() removes again. */
	public class Unhook {
		private final Member member;

		Unhook(Member member) {
			this.member = member;
		}

		public Member getHookedMethod() {
			return member;
		}

		public XC_MethodHook getCallback() {
			return XC_MethodHook.this;
		}

		public void unhook() {
			XposedBridge.unhookMethod(member, XC_MethodHook.this);
		}
	}
}
