package com.dorsanix;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DiscountTest extends PhoneTest {

	@Test
	public void channelsTwoARowAndPictureOpensItsPictures() throws Exception {
		String s = texts("tap 优惠");
		assertTrue(s, s.contains("Button \"美食\"") && s.contains("Button \"休闲\"") && s.contains("listview (5 rows)"));
		assertTrue(s, s.contains("[1] \"老街小吃城 满50减10\" \"川味火锅 双人套餐八折\""));
		assertTrue(s, s.contains("[3] \"甜品店 第二杯半价\"\n"));
		// after the footer asked for page 2, another channel still starts at its page 1
		s = texts("tap 点击刷新", "tap 购物");
		assertTrue(s, s.contains("[1] \"家家乐超市 周末特价\" \"百货大楼 换季清仓\""));
		// the right-hand picture of the first row: discount 3202, three pictures
		s = texts("tap imageview2");
		assertTrue(s, s.contains("== PicturesDetailFragmentActivity") && s.contains("page_number \"1/3\""));
		s = texts("tap share_button");
		assertTrue(s, s.contains("标题：百货大楼 换季清仓"));
	}

	@Test
	public void errorPageOnRefreshKeepsListAndTitleBarReloadsFirstChannel() throws Exception {
		send("tap 优惠");
		portal.breakNext("getdiscountlist");
		String s = texts("pull listview");
		assertTrue(s, !s.contains("(error)") && s.contains("(toast) 刷新失败") && s.contains("[1] \"老街小吃城 满50减10\" \"川味火锅 双人套餐八折\""));
		// the cache still holds the list, and the title bar reloads the first channel, the one it marks
		s = texts("tap 购物", "tap top");
		assertTrue(s, !s.contains("(error)") && s.contains("[1] \"老街小吃城 满50减10\" \"川味火锅 双人套餐八折\""));
	}

	@Test
	public void channelErrorShowsNoListAndAfterAFailedFirstLoadTheFooterAsksPageOne() throws Exception {
		portal.breakNext("getchannel");
		String s = texts("tap 优惠");
		// without channels no list shows, so its footer cannot ask for one
		assertTrue(s, s.contains("(toast) 服务器获取数据失败，点击标题栏刷新") && !s.contains("\"点击刷新\""));
		portal.breakNext("getdiscountlist");
		s = texts("tap top");
		assertTrue(s, s.contains("(toast) 获取数据失败，点击标题栏刷新") && !s.contains("老街小吃城"));
		s = texts("tap 点击刷新");
		assertTrue(s, !s.contains("(error)") && s.contains("[1] \"老街小吃城 满50减10\" \"川味火锅 双人套餐八折\""));
	}

	/** The screen after the commands, without the pictures (a list row's may still be loading). */
	private String texts(String... lines) throws Exception {
		return send(lines).replaceAll("<[^>]*> ", "");
	}
}
