/*
 * Exercises the life tab's lists against the test portal: category entries, keyword search, 便民
 * pages and the about page. It checks refresh and load-more, and that failed loads, whether from
 * broken replies or a stopped portal, keep the rows and paging shown. It also checks that broken
 * replies are not cached for a later start.
 */
package com.dorsanix;

import static java.util.Collections.frequency;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import device.Phone;
import portal.PortalServer;

public class LifeTest extends PhoneTest {

	@Test
	public void categoryListsEntriesRefreshesLoadsMoreAndOpensDetail() throws Exception {
		String s = send("tap 生活", "tap 生活商讯");
		assertTrue(s, s.contains("美食餐饮") && s.contains("生活服务"));
		s = send("tap 美食餐饮");
		assertTrue(s, s.contains("老街小吃城") && s.contains("海港酒店中餐厅") && !s.contains("新华酒店"));
		// Counting getlifelist requests before the pull and footer tap shows that each sends
		// exactly one request.
		int n = frequency(portal.acts(), "getlifelist");
		send("pull listview");
		s = send("tap 点击刷新");
		assertEquals(n + 2, frequency(portal.acts(), "getlifelist"));
		// five entries, header and footer: the refresh replaced the rows, the empty next page added none
		assertTrue(s, s.contains("CustomListView listview (7 rows)"));
		s = send("item listview 2");
		assertTrue(s, s.contains("== LifeDetailActivity") && s.contains("name_textview \"川味火锅店\""));
	}

	@Test
	public void failedLoadsKeepEntriesAndPageOnCategoryAndSearchLists() throws Exception {
		// Each row gives the portal action to break, the two commands that open the list, and the
		// list row that holds 川味火锅店.
		String[][] screens = {{"getlifelist", "tap 生活商讯", "tap 美食餐饮", "2"}, {"searchlifelist", "type search_edittext 火锅", "tap 搜索", "1"}};
		send("tap 生活");
		for (String[] c : screens) {
			portal.breakNext(c[0]);
			// The first load is broken, so the list must come up without entries.
			String s = send(c[1], c[2]);
			assertTrue(s, !s.contains("川味火锅店"));
			// no page shown yet, so the footer asks for page 1
			s = send("tap 点击刷新");
			assertTrue(s, s.contains("川味火锅店"));
			// Keeps text such as "listview (7" so that later screens can be checked for the same
			// row count.
			String rows = s.substring(s.indexOf("listview ("), s.indexOf(" rows)"));
			portal.breakNext(c[0]);
			s = send("pull listview");
			assertTrue(s, s.contains("(toast) 刷新失败") && s.contains(rows) && !s.contains("(error)"));
			// Stopping the portal makes the pull fail at the connection; restarting it on the same
			// port in finally keeps later steps and tests working.
			int port = portal.port();
			portal.stop();
			try {
				send("pull listview");
			} finally {
				portal = PortalServer.start(port);
			}
			// the next page is still page 2, which is empty, and a title tap reloads from page 1
			int n = frequency(portal.acts(), c[0]);
			s = send("tap 点击刷新");
			// The footer must send exactly one request, for the empty page 2, and leave the rows
			// unchanged.
			assertEquals(n + 1, frequency(portal.acts(), c[0]));
			assertTrue(s, s.contains(rows));
			s = send("tap top");
			assertTrue(s, s.contains(rows));
			s = send("item listview " + c[3]);
			assertTrue(s, s.contains("== LifeDetailActivity") && s.contains("\"川味火锅店\""));
			// Leaves the detail and then the list, so the next case starts again from the life
			// tab.
			send("back", "tap 返回");
		}
	}

	@Test
	public void unparsableCategoryAndBianminRepliesAreNotCached() throws Exception {
		// Both the category and the 便民 replies are broken for the first visit to the life tab.
		portal.breakNext("getchannel");
		portal.breakNext("getsubchannel");
		String s = send("tap 生活");
		assertTrue(s, s.contains("(toast) 便民列表获取失败，点击标题栏刷新") && !s.contains("(error)"));
		// A new Phone starts the app again, and 美食餐饮 appearing shows that the broken reply was not
		// kept as the category list.
		phone = new Phone();
		phone.start();
		s = send("tap 生活", "tap 生活商讯");
		assertTrue(s, s.contains("美食餐饮") && !s.contains("(error)"));
	}

	@Test
	public void searchListsMatchesRefusesBlankAndGoesBack() throws Exception {
		// Counting searchlifelist requests before the blank search shows that a refused search
		// sends nothing.
		int n = frequency(portal.acts(), "searchlifelist");
		String s = send("tap 生活", "tap 搜索");
		assertTrue(s, s.contains("(toast) 请输入搜索内容"));
		assertEquals(n, frequency(portal.acts(), "searchlifelist"));
		s = send("type search_edittext 酒店", "tap 搜索");
		assertTrue(s, s.contains("新华酒店") && s.contains("国际大酒店") && !s.contains("老街小吃城"));
		s = send("tap 返回");
		assertTrue(s, s.contains("搜周边") && !s.contains("新华酒店"));
	}

	@Test
	public void bianminOpensItsPageInNewsDetail() throws Exception {
		String s = send("tap 生活", "tap 便民信息");
		assertTrue(s, s.contains("天气预报") && s.contains("寻味小吃"));
		s = send("tap 违章查询");
		assertTrue(s, s.contains("== NewsDetailFragmentActivity") && s.contains("url=http://www.portal.example/info/21"));
	}

	@Test
	public void aboutOpensTheAboutPage() throws Exception {
		String s = send("tap 生活", "tap 关于我们");
		assertTrue(s, s.contains("== NewsDetailFragmentActivity") && s.contains("url=http://news.example/info/38"));
	}
}
