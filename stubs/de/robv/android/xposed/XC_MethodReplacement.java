/* Stand-in for the Xposed framework (not served): a hook that replaces the original method. */
package de.robv.android.xposed;

public abstract class XC_MethodReplacement extends XC_MethodHook {
	@Override
	protected final void beforeHookedMethod(MethodHookParam param) throws Throwable {
		try {
			param.setResult(replaceHookedMethod(param));
		} catch (Throwable t) {
			param.setThrowable(t);
		}
	}

	@Override
	protected final void afterHookedMethod(MethodHookParam param) throws Throwable {
	}

	protected abstract Object replaceHookedMethod(MethodHookParam param) throws Throwable;
}
