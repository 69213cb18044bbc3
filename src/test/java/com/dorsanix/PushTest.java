/*
 * Opens pushed notifications with the phone's push command, which broadcasts NOTIFICATION_OPENED
 * with the JSON as its extra, both with the main window open and after the app is closed.
 */
package com.dorsanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends PhoneTest {

	@Test
	public void pushedIdOpensNewsDetailWithMainWindowOpenOrClosed() throws Exception {
		String s = send("push {\"id\":\"123\"}");
		assertTrue(s, s.contains("== NewsDetailFragmentActivity") && s.contains("url=http://www.news-portal.example/info/123"));
		MainHomeFragmentActivity.current_number = 0; // other tests may leave a home page open
		// Two backs and 确定 close the app, so the next push must start the detail on its own, and
		// its back must land on the main window.
		s = send("back", "back", "tap 确定");
		assertTrue(s, s.contains("(home screen: the app is closed)"));
		s = send("push {\"id\":\"124\"}");
		assertTrue(s, s.contains("== NewsDetailFragmentActivity") && s.contains("url=http://www.news-portal.example/info/124"));
		s = send("back");
		assertTrue(s, s.contains("== MainActivity") && s.contains("您已经订阅5频道"));
	}

	@Test
	public void noPushedIdOpensNothingAndReceivedIdIsClearedByNextBroadcast() throws Exception {
		// Clears what the receiver kept, then broadcasts a received notification with id 7, so an
		// opened push without an id must open nothing and clear notification 7.
		MyReceiver.pushId = "";
		MyReceiver.notifactionId = 0;
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7));
		String s = send("push {}");
		assertTrue(s, s.contains("== MainActivity") && !s.contains("NewsDetail"));
		assertEquals(7, JPushInterface.getLastClearedNotificationId());
	}
}
