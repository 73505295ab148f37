package com.nortetia.xposed.utils;

import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Reading notifications inside SystemUI: whose app a notification counts for, its count, whether
 * it can be shown or cleared, and its view, tinted.
 */
public final class NotificationUtils {
	/** Services that post for an app: their notifications count for that app. */
	private static final Map<String, String> POSTED_FOR = new HashMap<>();

	static {
		POSTED_FOR.put("com.android.server.telecom", "com.android.dialer");
		POSTED_FOR.put("com.android.phone", "com.android.dialer");
		POSTED_FOR.put("com.android.mms.service", "com.android.mms");
	}

	private NotificationUtils() {
	}

	public static String getNotificationPkg(String pkg) {
		String app = POSTED_FOR.get(pkg);
		return app != null ? app : pkg;
	}

	/**
	 * The number the notification carries; -1 when it gives none.
	 */
	public static int getNotificationCount(String pkg, Notification notification) {
		return notification.number > 0 ? notification.number : -1;
	}

	/**
	 * True when the notification has something to show: a view of its own, or a title.
	 */
	public static boolean hasContext(Notification notification) {
		return notification.contentView != null || notification.bigContentView != null
				|| (notification.extras != null && notification.extras.getCharSequence(Notification.EXTRA_TITLE) != null);
	}

	public static boolean isClearable(Notification notification) {
		return (notification.flags & (Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR)) == 0;
	}

	/**
	 * The notification's view, its big one when expanded and it has one, with every text in the
	 * tint colour; null when it has none.
	 */
	public static View getRemoteViews(StatusBarNotification sbn, ViewGroup parent, Context context, int tintColor, boolean expanded) {
		Notification notification = sbn.getNotification();
		Context appContext = context;
		try {
			appContext = context.createPackageContext(sbn.getPackageName(), Context.CONTEXT_RESTRICTED);
		} catch (Exception e) {
		}
		RemoteViews views = expanded && notification.bigContentView != null ? notification.bigContentView : notification.contentView;
		if (views == null && Build.VERSION.SDK_INT >= 24) {
			Notification.Builder builder = Notification.Builder.recoverBuilder(appContext, notification);
			views = expanded ? builder.createBigContentView() : null;
			if (views == null) {
				views = builder.createContentView();
			}
		}
		if (views == null) {
			return null;
		}
		View view = views.apply(appContext, parent);
		if (view instanceof ViewGroup) {
			setTextColor((ViewGroup) view, tintColor);
		} else if (view instanceof TextView) {
			((TextView) view).setTextColor(tintColor);
		}
		return view;
	}

	public static View getRemoteViews(StatusBarNotification sbn, ViewGroup parent, Context context, int textColor) {
		return getRemoteViews(sbn, parent, context, textColor, false);
	}

	public static void setTextColor(ViewGroup group, int color) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof TextView) {
				((TextView) child).setTextColor(color);
			} else if (child instanceof ViewGroup) {
				setTextColor((ViewGroup) child, color);
			}
		}
	}
}
