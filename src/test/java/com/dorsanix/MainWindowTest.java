/*
 * Checks startup and the main window's five tabs: startup uploads the device token and fetches and
 * stores the launch picture. Each tab then shows its own fragment, and back asks for confirmation
 * before the app closes.
 */
package com.dorsanix;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MainWindowTest extends PhoneTest {

	@Test
	public void fiveTabsStartupUploadsAndBackConfirmsExit() throws Exception {
		// The portal must have received this token and a getloadpic request, and the picture must
		// be saved in the app's files directory.
		assertTrue(portal.tokens().toString(), portal.tokens().contains("355000000000001"));
		assertTrue(portal.acts().contains("getloadpic"));
		assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "login_first_image.png").isFile());
		// other tests may leave a page open in these tabs
		MainHomeFragmentActivity.current_number = 0;
		MainLifeFragmentActivity.current_number = 0;
		String s = send("tap 新闻");
		assertTrue(s, s.contains("« MainNewsFragmentActivity »") && s.contains("\"市图书馆延长周末开放时间\""));
		s = send("tap 优惠");
		assertTrue(s, s.contains("« MainDiscountFragmentActivity »") && s.contains("\"老街小吃城 满50减10\""));
		s = send("tap 微刊");
		assertTrue(s, s.contains("« MainWeiKanFragmentActivity »") && s.contains("\"家居生活\""));
		s = send("tap 生活");
		assertTrue(s, s.contains("« MainLifeFragmentActivity »") && s.contains("\"搜周边\""));
		// Back from a tab opens a confirmation window instead of closing the app at once.
		s = send("back");
		assertTrue(s, s.contains("(window on top)") && s.contains("确定退出程序？"));
		s = send("tap 取消", "tap 首页");
		assertTrue(s, s.contains("« MainHomeFragmentActivity »") && !s.contains("退出确认"));
		// Confirming with 确定 closes the app and returns to the home screen.
		s = send("back", "tap 确定");
		assertTrue(s, s.contains("== (home screen: the app is closed)"));
	}
}
