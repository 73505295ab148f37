/*
 * Checks the notification test screens and NotificationMonitorListener, which rebroadcasts posted
 * notifications to them. Posted notifications differ only in having a content view and being
 * ongoing, and the broadcasts the application sent are filtered by NotificationTestActivity's
 * action. The remaining tests open each test screen and check its main view.
 */
package com.nortetia.flymeTools.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.widget.RemoteViews;

import com.nortetia.flymeTools.R;
import com.nortetia.flymeTools.controls.NotificationPanel;
import com.nortetia.flymeTools.service.NotificationMonitorListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The notification test screens and the listener service that feeds them.
 */
@RunWith(RobolectricTestRunner.class)
public class TestScreensTest {
	/**
	 * Builds a notification posted by "com.example" with the given id and flags, and with a
	 * content view only when asked.
	 */
	private static StatusBarNotification posted(int id, boolean withView, int flags) {
		Notification n = new Notification();
		n.flags = flags;
		if (withView) {
			n.contentView = new RemoteViews(RuntimeEnvironment.getApplication().getPackageName(), android.R.layout.simple_list_item_1);
		}
		return new StatusBarNotification("com.example", "com.example", id, null, 1000, 1, n,
				Process.myUserHandle(), null, 0L);
	}

	@Test
	public void aPostedNotificationWithAViewReachesTheTestScreensBroadcast() {
		NotificationMonitorListener service = Robolectric.buildService(NotificationMonitorListener.class).create().get();
		// Ids 7, 8 and 9 are clearable with a view, without a view, and ongoing with a view; only
		// 7 should be rebroadcast.
		service.onNotificationPosted(posted(7, true, 0));
		service.onNotificationPosted(posted(8, false, 0));
		service.onNotificationPosted(posted(9, true, Notification.FLAG_ONGOING_EVENT));
		// Every broadcast the application sent is recorded, so unrelated ones are skipped by
		// action.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		int matching = 0;
		for (Intent intent : sent) {
			if (NotificationTestActivity.notificationAction.equals(intent.getAction())) {
				matching++;
				assertEquals(7, intent.getIntExtra("id", -1));
				assertEquals("com.example", intent.getStringExtra("packageName"));
			}
		}
		assertEquals("only the clearable one with a view", 1, matching);
	}

	@Test
	public void theTestScreensOpenWithTheirViews() {
		NotificationTestActivity panel = Robolectric.buildActivity(NotificationTestActivity.class, new Intent()).setup().get();
		assertTrue(panel.findViewById(R.id.notificationPanel) instanceof NotificationPanel);
		TestListActivity list = Robolectric.buildActivity(TestListActivity.class, new Intent()).setup().get();
		assertNotNull(list.getListView());
	}

	@Test
	public void theLevelScreensSeekBarSetsTheDrawablesLevel() {
		TestActivity level = Robolectric.buildActivity(TestActivity.class, new Intent()).setup().get();
		((android.widget.SeekBar) level.findViewById(R.id.level_seek)).setProgress(37);
		// Progress 37 becomes level 3700, which is the progress times 100.
		assertEquals(3700, ((android.widget.ImageView) level.findViewById(R.id.level_image)).getDrawable().getLevel());
	}
}
