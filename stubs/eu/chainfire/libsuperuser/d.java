/*
 * Stand-in for libsuperuser (the phone's root shell), kept under the letters the code calls it by:
 * the builder of an interactive shell. a(String) names the shell, a(Handler) where results are
 * delivered; a() and b() are option switches the stand-in keeps no use for; a(m) opens the shell.
 */
package eu.chainfire.libsuperuser;

import android.os.Handler;

public class d {
	String shell = "sh";
	Handler handler;

	public d a(String shell) {
		this.shell = shell;
		return this;
	}

	public d a(Handler handler) {
		this.handler = handler;
		return this;
	}

	public d a() {
		return this;
	}

	public d b() {
		return this;
	}

	public f a(m listener) {
		f opened = new f(this);
		opened.report(listener, 0);
		return opened;
	}
}
