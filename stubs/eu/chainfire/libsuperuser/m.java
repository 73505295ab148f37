/*
 * Stand-in for libsuperuser (the phone's root shell), kept under the letters the code calls it by:
 * the listener that receives a command's exit code and output lines.
 */
package eu.chainfire.libsuperuser;

import java.util.List;

public interface m {
	void a(int exitCode, List output);
}
