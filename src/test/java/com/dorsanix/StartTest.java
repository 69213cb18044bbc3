package com.dorsanix;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;
import device.Phone;

public class StartTest extends PhoneTest {

	@Test
	public void splashThenMainWindowOnHome() {
		assertTrue(screen, screen.startsWith("== LoginFirstScreen"));
		assertTrue(screen, screen.contains("== MainActivity"));
		assertTrue(screen, screen.contains("您已经订阅5频道"));
	}

	@Test
	public void nextStartFadesInSavedSplashAndResumesPush() throws Exception {
		// the start before saved the portal's next splash image; push was turned off in between
		JPushInterface.stopPush(RuntimeEnvironment.getApplication());
		// replies that do not parse to the startup requests are passed over
		portal.breakNext("getloadpic");
		portal.breakNext("addtoken");
		String s = new Phone().start();
		assertTrue(s, s.startsWith("== LoginFirstScreen") && s.contains("imageview2 picture 96x72") && s.contains("== MainActivity"));
		assertFalse(s, s.contains("(error)"));
		assertFalse(JPushInterface.isStopped());
	}
}
