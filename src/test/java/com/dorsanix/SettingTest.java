/*
 * Works through the settings rows in turn and checks each effect beyond the screen: pictures left
 * out of lists, the system brightness mode, whether push is stopped, the app's files and cache
 * directories, and the share chooser.
 */
package com.dorsanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

public class SettingTest extends PhoneTest {

	/**
	 * Counts a directory's entries, and list() gives null for a missing directory, which counts as
	 * 0.
	 */
	private static int files(File dir) {
		String[] l = dir.list();
		return l == null ? 0 : l.length;
	}

	@Test
	public void settingsRowsTakeEffect() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String s = send("tap 生活", "tap 设置");
		assertTrue(s, s.contains("\"非wifi环境下节省流量\" [ ]") && s.contains("\"推送最新的新闻信息\" [x]"));
		// ticked: the next screens load no pictures, and the row still shows the tick
		send("item listview 0");
		s = send("back", "tap 生活商讯", "tap 美食餐饮");
		assertTrue(s, s.contains("老街小吃城") && !s.contains("picture"));
		s = send("item listview 1");
		assertTrue(s, s.contains("preview_imageview @news_list_def_bg"));
		s = send("back", "tap 返回", "tap 设置");
		assertTrue(s, s.contains("\"非wifi环境下节省流量\" [x]"));

		// Each row toggles: the first tap sets automatic brightness and the second sets it back to
		// manual.
		send("item listview 1");
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
				Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
		send("item listview 1");
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
				Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));

		send("item listview 2");
		assertTrue(JPushInterface.isStopped());
		send("item listview 2");
		assertFalse(JPushInterface.isStopped());

		// Clearing the cache must empty both directories, so this check makes sure there was
		// something to clear.
		assertTrue(files(app.getFilesDir()) > 0 && files(app.getCacheDir()) > 0);
		s = send("item listview 3");
		assertTrue(s, s.contains("\"当前缓存0.00KB\""));
		assertEquals(0, files(app.getFilesDir()) + files(app.getCacheDir()));

		// The share intent resolves outside the app, so the phone prints it as a (system) line
		// with its extras.
		s = send("item listview 4");
		assertTrue(s, s.contains("(system) android.intent.action.CHOOSER") && s.contains("TEXT=最近用了一款很好的软件#掌上唐山#赶紧试试吧！"));
	}
}
