/*
 * Asks SystemUI's screenshot service for a full-screen capture. It binds the service, sends one
 * message that carries a reply Messenger, and unbinds either when the reply arrives or when the
 * ten-second timeout posted on the given handler runs. The connection field is the shared state:
 * non-null means a request is in flight, and every method that reads or clears it is synchronized.
 */
package com.nortetia.xposed.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Takes a full screenshot from inside SystemUI, the way the platform's key chord does: binds
 * SystemUI's screenshot service and asks it for one; the binding is dropped when the service
 * answers or after ten seconds.
 */
public final class Screenshot {
	static final ComponentName SERVICE = new ComponentName("com.android.systemui",
			"com.android.systemui.screenshot.TakeScreenshotService");
	static final int TAKE_SCREENSHOT_FULLSCREEN = 1;
	private final Context context;
	private final Handler handler;
	/**
	 * Set only after bindService succeeds; while it is set, a second takeScreenshot call returns
	 * at once.
	 */
	private ServiceConnection connection;

	public Screenshot(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	private final Runnable timeout = new Runnable() {
		@Override
		public void run() {
			unbind();
		}
	};

	private synchronized void unbind() {
		if (connection != null) {
			context.unbindService(connection);
			connection = null;
		}
	}

	public synchronized void takeScreenshot() {
		if (connection != null) {
			return;
		}
		final ServiceConnection conn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				Message msg = Message.obtain(null, TAKE_SCREENSHOT_FULLSCREEN);
				msg.replyTo = new Messenger(new Handler(handler.getLooper()) {
					@Override
					public void handleMessage(Message reply) {
						// The timeout Runnable is one shared object, so removing it here keeps a
						// late timeout from unbinding the connection of a later request.
						handler.removeCallbacks(timeout);
						unbind();
					}
				});
				msg.arg1 = 1;
				msg.arg2 = 1;
				try {
					new Messenger(service).send(msg);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		};
		if (context.bindService(new Intent().setComponent(SERVICE), conn, Context.BIND_AUTO_CREATE)) {
			connection = conn;
			handler.postDelayed(timeout, 10000);
		}
	}
}
