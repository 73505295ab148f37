/*
 * Stand-in for libsuperuser (the phone's root shell), kept under the letters the code calls it by:
 * an open interactive shell. There is no phone here, so it runs NO command on this machine: each
 * command is taken, remembered, and reported done with exit code 0 and no output lines, through
 * the listener and on the Handler given to the builder.
 */
package eu.chainfire.libsuperuser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class f {
	private static final List<String> TAKEN = Collections.synchronizedList(new ArrayList<String>());
	private final d builder;
	private boolean running = true;

	f(d builder) {
		this.builder = builder;
	}

	/** The commands every shell was given, oldest first. */
	public static List<String> commands() {
		return new ArrayList<>(TAKEN);
	}

	void report(final m listener, final int exitCode) {
		Runnable done = new Runnable() {
			@Override
			public void run() {
				listener.a(exitCode, new ArrayList<String>());
			}
		};
		if (builder.handler != null) {
			builder.handler.post(done);
		} else {
			done.run();
		}
	}

	public boolean b() {
		return running;
	}

	public void a() {
		running = false;
	}

	public void a(String[] commands, m listener) {
		if (!running) {
			throw new IllegalStateException("shell is closed");
		}
		Collections.addAll(TAKEN, commands);
		report(listener, 0);
	}
}
