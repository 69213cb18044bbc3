package com.dorsanix;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import portal.PortalServer;

/** The news list's pull header and "more" footer after failed requests. */
public class CustomListViewTest extends PhoneTest {

	@Test
	public void refreshAndLoadMoreAfterFailures() throws Exception {
		send("tap 新闻");
		int port = portal.port();
		portal.stop();
		String refresh, more;
		try {
			refresh = send("pull listview");
			more = send("more listview");
		} finally {
			portal = PortalServer.start(port);
		}
		assertTrue(refresh, refresh.contains("(toast) 刷新失败") && refresh.contains("(23 rows)"));
		// the header left its refreshing state, so the footer could ask for the next page
		assertTrue(more, more.contains("(toast) 获取数据失败") && more.contains("[22] \"点击刷新\"") && more.contains("(23 rows)"));
		// the footer left its loading state, and the next page is still page 2
		String s = send("tap 点击刷新");
		assertTrue(s, s.contains("(29 rows)"));
	}
}
