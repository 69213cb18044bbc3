/*
 * Checks the 搜周边 screen: categories show over an empty list, a broken search reply gives a
 * no-results toast, and a retry lists matching hotels whose rows open their detail.
 */
package com.dorsanix;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NearbyTest extends PhoneTest {

	@Test
	public void categoryListsPortalEntriesThatOpenDetail() throws Exception {
		String s = send("tap 生活", "tap 搜周边");
		assertTrue(s, s.contains("\"小吃\"") && s.contains("\"健身\"") && s.contains("listview (0 rows)"));
		portal.breakNext("searchlifelist");
		s = send("tap 酒店");
		assertTrue(s, s.contains("(toast) 没有搜索到与酒店有关的数据") && !s.contains("(error)"));
		s = send("tap 酒店");
		assertTrue(s, s.contains("\"新华酒店\"") && s.contains("\"火车站快捷酒店\"") && !s.contains("老街小吃城"));
		s = send("item listview 1");
		assertTrue(s, s.contains("== LifeDetailActivity") && s.contains("name_textview \"新华酒店\""));
	}
}
