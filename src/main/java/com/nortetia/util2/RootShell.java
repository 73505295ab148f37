/*
 * Runs shell commands as root through one shared su session and blocks each caller until its
 * result arrives. Each public helper first ensures the session through startShell, then calls
 * runCommand. Both set busy before sending, and waitForResult sleeps on the callback thread's
 * monitor until ShellCallback stores the exit code and output and clears busy. Setup and commands
 * are serialized on the instance lock, while the wait uses a different lock, so the callback can
 * still get in. isRootAvailable stands apart and spawns its own su process.
 */
package com.nortetia.util2;

import android.os.Handler;
import android.os.HandlerThread;

import java.io.DataOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A class to run commands with root rights, by using libsuperuser.
 */
public final class RootShell {
	private static RootShell instance = new RootShell();
	private static String shellPath = "busybox";
	private eu.chainfire.libsuperuser.f shell = null;
	HandlerThread callbackThread = null;
	boolean busy = false;
	/**
	 * Holds -1 until a result arrives. A value of -1 or -2 after a wait tears the session down.
	 */
	int exitCode = -1;
	List output = null;
	private eu.chainfire.libsuperuser.m callback = new ShellCallback(this);

	public static void restartFramework() {
		if (!instance.startShell()) {
			return;
		}
		instance.runCommand("setprop ctl.restart surfaceflinger; setprop ctl.restart zygote\n", null);
	}

	public static void killProcess(String processName) {
		if (!instance.startShell()) {
			return;
		}
		List output = new ArrayList();
		instance.runCommand("ps |grep " + processName + " \n", output);
		if (output.size() > 0) {
			// Parses the first matching ps line. In "u0_a12   1234 ..." the first digits after
			// non-word characters are 1234, and that pid is killed.
			Matcher matcher = Pattern.compile("[\\W]+([\\d]+)").matcher((CharSequence) output.get(0));
			if (matcher.find()) {
				int pid = StringUtils.parseInt(matcher.group(1), 0);
				if (pid > 0) {
					instance.runCommand("kill -9 " + pid, null);
				}
			}
		}
	}

	public static void forceStopApp(String packageName) {
		if (!instance.startShell()) {
			return;
		}
		instance.runCommand("am force-stop " + packageName + " \n", null);
	}

	/**
	 * Root counts as available only when su starts and exits with 0 after being sent exit. Any
	 * exception also yields false.
	 */
	public static synchronized boolean isRootAvailable() {
		boolean rooted = true;
		DataOutputStream os = null;
		Process process = null;
		try {
			process = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(process.getOutputStream());
			os.writeBytes("exit\n");
			os.flush();
			int exitCode = process.waitFor();
			if (exitCode != 0) {
				rooted = false;
			}
		} catch (Exception e) {
			rooted = false;
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				if (process != null) {
					process.destroy();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return rooted;
	}

	public static void setShellPath(File path) {
		if (path != null) {
			// A null path resets the value to busybox.
			shellPath = path.getAbsolutePath();
		} else {
			shellPath = "busybox";
		}
	}

	public static List runAndGetOutput(String command) {
		// The result of startShell is ignored. If setup failed, shell is null and runCommand
		// throws IllegalStateException.
		instance.startShell();
		List output = new ArrayList();
		instance.runCommand(command, output);
		return output;
	}

	private synchronized boolean startShell() {
		// An existing shell is kept when its b() returns true; otherwise it is stopped and
		// rebuilt.
		if (shell != null) {
			if (shell.b()) {
				return true;
			}
			stopShell();
		}
		// The handler thread must be running before its looper is given to the builder. busy is
		// set first so the startup result is waited for.
		callbackThread = new HandlerThread("su callback listener");
		callbackThread.start();
		busy = true;
		shell = new eu.chainfire.libsuperuser.d()
			.a("su").a(new Handler(callbackThread.getLooper()))
			.a().b()
			.a(callback);
		waitForResult();
		if (exitCode != 0) {
			stopShell();
			return false;
		}
		return true;
	}

	private synchronized void stopShell() {
		if (shell != null) {
			try {
				shell.a();
			} catch (Exception e) {
			}
			shell = null;
			callbackThread.quit();
			callbackThread = null;
		}
	}

	private synchronized int runCommand(String command, List output) {
		if (shell == null) {
			throw new IllegalStateException("shell is not running");
		}
		busy = true;
		shell.a(new String[]{command}, callback);
		waitForResult();
		if (output != null) {
			// Results are copied out of the shared list because the next callback replaces it.
			output.addAll(this.output);
		}
		return this.exitCode;
	}

	private void waitForResult() {
		synchronized (callbackThread) {
			while (busy) {
				try {
					callbackThread.wait();
				} catch (InterruptedException e) {
				}
			}
		}
		if (exitCode == -1 || exitCode == -2) {
			stopShell();
			return;
		}
	}

	@Override
	protected final void finalize() throws Throwable {
		super.finalize();
		stopShell();
	}

}
