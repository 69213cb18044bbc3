/*
 * Covers a 美食餐饮 entry's detail screen and its editor. The detail screen shows the entry's fields,
 * places a call, opens the map, and prefills the editor. An edit is sent to the portal and shows
 * up when the detail is reopened. A blank field sends nothing, and broken portal replies give
 * toasts rather than an error screen.
 */
package com.dorsanix;

import static java.util.Collections.frequency;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LifeDetailTest extends PhoneTest {

	/** The detail of row n of 美食餐饮. */
	private String open(int n) throws Exception {
		// List row 0 is the pull header, so n = 1 opens the first entry.
		return send("tap 生活", "tap 生活商讯", "tap 美食餐饮", "item listview " + n);
	}

	@Test
	public void detailShowsEntryCallsShowsMapAndOpensEditor() throws Exception {
		String s = open(1);
		assertTrue(s, s.contains("name_textview \"老街小吃城\"") && s.contains("\"新华道88号\"") && s.contains("\"0315-2801101\"")
				&& s.contains("\"汇集本地风味小吃三十余种，早点夜宵皆宜。\"") && s.contains("preview_imageview picture"));
		// The phone reports the call intent as a system action rather than dialing.
		s = send("tap telephone_layout");
		assertTrue(s, s.contains("(system) android.intent.action.CALL tel:0315-2801101"));
		s = send("tap address_layout");
		assertTrue(s, s.contains("== AddressActivity") && s.contains("经度：118.1805 纬度：39.6312"));
		s = send("back", "tap edit_layout");
		assertTrue(s, s.contains("EditText name_textview \"老街小吃城\"") && s.contains("EditText address_textview \"新华道88号\"")
				&& s.contains("EditText telephone_textview \"0315-2801101\""));
	}

	@Test
	public void editorSendsChangeThatDetailShowsAndRefusesBlank() throws Exception {
		open(2);
		String s = send("tap edit_layout", "type telephone_textview 0315-9990000", "tap 提交修改");
		assertTrue(s, s.contains("(toast) 修改成功"));
		// Going back to the list and reopening row 2 reloads the detail from the portal, so the
		// new number shows that the edit was kept.
		s = send("back", "back", "item listview 2");
		assertTrue(s, s.contains("name_textview \"川味火锅店\"") && s.contains("telephone_textview \"0315-9990000\""));
		// Counting modlifecontent requests before the blank submit shows that a refused submit
		// sends nothing.
		int n = frequency(portal.acts(), "modlifecontent");
		s = send("tap edit_layout", "type name_textview ", "tap 提交修改");
		assertTrue(s, s.contains("(toast) 信息不能为空"));
		assertEquals(n, frequency(portal.acts(), "modlifecontent"));
	}

	@Test
	public void unparsableDetailAndEditRepliesAreReported() throws Exception {
		portal.breakNext("getlifecontent");
		String s = open(1);
		assertTrue(s, s.contains("(toast) 获取数据失败，点击标题栏刷新") && !s.contains("(error)"));
		// After the broken detail reply, a title bar tap must load the entry normally.
		s = send("tap top");
		assertTrue(s, s.contains("name_textview \"老街小吃城\""));
		portal.breakNext("modlifecontent");
		// Submitting right after a broken reply must keep the editor open with a failure toast.
		s = send("tap edit_layout", "tap 提交修改");
		assertTrue(s, s.contains("(toast) 修改失败") && s.contains("== LifeDetailEditerActivity") && !s.contains("(error)"));
	}
}
