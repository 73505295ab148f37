/*
 * Receives each result from the root session, stores the code and output on its RootShell, then
 * clears busy and wakes the waiting caller.
 */
package com.nortetia.util2;

import java.util.List;

final class ShellCallback implements eu.chainfire.libsuperuser.m {
    final RootShell owner;

    ShellCallback(RootShell shell) {
	owner = shell;
    }

    @Override
    public final void a(int code, List output) {
	owner.exitCode = code;
	owner.output = output;
	synchronized (owner.callbackThread) {
	    owner.busy = false;
	    owner.callbackThread.notifyAll();
	}
    }
}
