/*
 * Checks the subscription manager through the phone: deleting and dragging rows in the edit list,
 * ticking and unticking boxes in the add list, searching other subscriptions, scrolling boxes on a
 * short screen, and the scan button. After each back, the count in 您已经订阅N频道 and row() on the home
 * list show the change.
 */
package com.dorsanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The subscription manager (编辑 / 添加 on the home tab) and the scan button. */
public class SubscriptionTest extends PhoneTest {

	@Test
	public void editDeletesAndDragsAddBoxesSubscribeRowsOpenHomeFollows() throws Exception {
		String s = send("tap 编辑");
		assertTrue(s, s.contains("DragListView myself_listview (5 rows)") && row(s, 0, "天气预报"));
		// Deletes the first row (天气预报) and drags row 0's move_item handle down to row 2, and the
		// home list then keeps this order with four channels.
		s = send("tap delete_item_delete", "drag myself_listview 0 2");
		assertTrue(s, row(s, 0, "公交线路") && row(s, 2, "违章查询") && row(s, 3, "列车时刻"));
		s = send("back");
		assertTrue(s, s.contains("您已经订阅4频道") && row(s, 0, "公交线路") && row(s, 1, "本地航班") && row(s, 2, "违章查询")
				&& row(s, 3, "列车时刻") && !s.contains("天气预报"));
		s = send("tap 添加");
		assertTrue(s, s.contains("\"天气预报\" [ ]") && s.contains("\"列车时刻\" [x]") && s.contains("\"水电气缴费\" [ ]"));
		// find returns the first view with id checkbox in drawing order, here 天气预报's box, so the
		// home list appends that channel as row 4.
		s = send("tap checkbox", "back");
		assertTrue(s, s.contains("您已经订阅5频道") && row(s, 4, "天气预报"));
		s = send("tap 添加", "tap checkbox", "item weikan_listview 6");
		assertTrue(s, s.contains("== NewsDetailFragmentActivity") && s.contains("url=http://www.palmcity.example/info/18"));
		s = send("back", "item weikan_listview 7");
		assertTrue(s, s.contains("\"老街的慢时光\""));
		s = send("back", "back");
		assertTrue(s, s.contains("您已经订阅4频道") && !s.contains("天气预报"));
		// a reply that does not parse is not kept for the next visit
		portal.breakNext("getsubchannel");
		s = send("tap 添加");
		assertTrue(s, s.contains("(toast) 获取数据失败，点击标题栏刷新"));
		s = send("back", "tap 添加");
		assertTrue(s, !s.contains("(error)") && s.contains("\"天气预报\" [ ]"));
	}

	@Test
	public void otherSearchListsMatchesWhoseBoxesSubscribe() throws Exception {
		// n is the portal's count of getothercontent requests so far, and an empty search must
		// show a toast and send none.
		int n = Collections.frequency(portal.acts(), "getothercontent");
		String s = send("tap 添加", "tap 其他订阅", "tap search_button");
		assertTrue(s, s.contains("(toast) 请输入查询内同"));
		assertEquals(n, Collections.frequency(portal.acts(), "getothercontent"));
		s = send("type search_content 查询", "tap search_button");
		assertTrue(s, s.contains("\"快递查询\" [ ]") && s.contains("\"话费查询\" [ ]") && s.contains("\"社保查询\" [ ]"));
		send("tap checkbox");
		// showing the results again (tab, new search) keeps the subscription once
		s = send("tap 我的订阅", "tap 其他订阅", "tap search_button");
		assertTrue(s, s.contains("\"快递查询\" [x]"));
		s = send("item weikan_listview 1");
		assertTrue(s, s.contains("== NewsDetailFragmentActivity") && s.contains("url=http://www.portal.example/info/202"));
		s = send("back", "back");
		// indexOf equal to lastIndexOf means 快递查询 appears once, so showing the results twice did
		// not subscribe it twice.
		assertTrue(s, s.contains("您已经订阅6频道") && row(s, 5, "快递查询") && s.indexOf("快递查询") == s.lastIndexOf("快递查询"));
	}

	@Test
	@Config(qualifiers = "w360dp-h360dp-xhdpi")
	public void bianMinBoxesFollowTheirRowsWhenScrolled() throws Exception {
		// on a short screen the rows scrolled in reuse the views of the five subscribed rows
		String s = send("tap 添加", "more weikan_listview");
		assertTrue(s, s.contains("\"水电气缴费\" [ ]") && s.contains("\"寻味小吃\" [ ]") && !s.contains("\"天气预报\""));
		s = send("back");
		assertTrue(s, s.contains("您已经订阅5频道"));
	}

	@Test
	public void scanOpensScanner() throws Exception {
		String s = send("tap 扫一扫");
		assertTrue(s, s.contains("== CaptureActivityPortrait"));
	}

	/**
	 * Matches a list row that the phone prints as [n] followed by its texts on one line. (?s) lets
	 * .* span other lines, while [^\n]* keeps the name on the row's own line, so row(s, 2, "违章查询")
	 * matches [2] "违章查询".
	 */
	private static boolean row(String s, int n, String name) {
		return s.matches("(?s).*\\[" + n + "\\][^\\n]*\"" + name + "\".*");
	}
}
