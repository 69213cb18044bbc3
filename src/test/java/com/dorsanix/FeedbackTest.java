/*
 * Drives the phone UI through the feedback and news tip forms against the test portal. Each test
 * checks that a form with an empty field is refused without a request. It then checks that a
 * broken reply keeps the form open with a failure toast and no error screen. Finally, a repeated
 * send succeeds, closes the form, and leaves the typed fields in the portal's records.
 */
package com.dorsanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

/** Feedback (意见反馈) and the news tip (我要报料). */
public class FeedbackTest extends PhoneTest {

	@Test
	public void feedbackSendsContactAndTextThenCloses() throws Exception {
		// Counting the stored suggestions first lets the new entry be found at index n, whatever
		// earlier tests left.
		int n = portal.suggestions().size();
		String s = send("tap 生活", "tap 意见反馈", "type telephone_edittext 13800001111", "tap send");
		assertTrue(s, s.contains("(toast) 信息不能为空") && s.contains("== FeedBackActivity"));
		assertEquals(n, portal.suggestions().size());
		// The next addsuggest reply is broken, so the app must report failure and keep the form.
		portal.breakNext("addsuggest");
		s = send("type content_edittext 希望增加公交查询", "tap send");
		assertTrue(s, s.contains("(toast) 反馈失败") && s.contains("== FeedBackActivity") && !s.contains("(error)"));
		s = send("tap send");
		assertTrue(s, s.contains("(toast) 反馈成功") && s.contains("== MainActivity") && !s.contains("FeedBackActivity"));
		// Field names here are the ones the portal records, so cname carries the phone number
		// typed into the contact field.
		Map<String, String> q = portal.suggestions().get(n);
		assertEquals("13800001111", q.get("cname"));
		assertEquals("希望增加公交查询", q.get("content"));
	}

	@Test
	public void tipSendsNamePhoneAndText() throws Exception {
		int n = portal.tips().size();
		// The name is left empty on purpose, so this first send must be refused.
		String s = send("tap 生活", "tap 我要报料", "type telephone_edittext 13900002222", "type content_edittext 建设路积水严重", "tap send");
		assertTrue(s, s.contains("(toast) 信息不能为空") && s.contains("== BaoLiaoActivity"));
		assertEquals(n, portal.tips().size());
		portal.breakNext("addbaoliao");
		s = send("type name_edittext 张三", "tap send");
		assertTrue(s, s.contains("(toast) 报料失败") && s.contains("== BaoLiaoActivity") && !s.contains("(error)"));
		s = send("tap send");
		assertTrue(s, s.contains("(toast) 报料成功") && !s.contains("BaoLiaoActivity"));
		Map<String, String> q = portal.tips().get(n);
		assertEquals("张三", q.get("cname"));
		assertEquals("13900002222", q.get("telephone"));
		assertEquals("建设路积水严重", q.get("content"));
	}
}
