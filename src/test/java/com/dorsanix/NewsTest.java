package com.dorsanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;

import portal.PortalServer;

public class NewsTest extends PhoneTest {

	@Test
	public void channelsFocusListPullMoreAndRows() throws Exception {
		String s = texts("tap 新闻");
		assertTrue(s, s.contains("Button \"本地\"") && s.contains("Button \"娱乐\"") && selected("本地") && !selected("国内"));
		// list row 0 is the pull header, row 1 the news focus pager, then a page of 20 and the footer
		assertTrue(s, s.matches("(?s).*\\[1\\] [^\\n]*\"(城东公园改造完工 重新开放|新华道地下通道正式通车|市篮球联赛决赛周末开打)\"\n.*"));
		assertTrue(s, s.contains("listview (23 rows)") && s.contains("[3] \"城东公园改造完工 重新开放\""));
		s = texts("item listview 3");
		assertTrue(s, s.contains("== NewsDetailFragmentActivity") && s.contains("url=http://www.news-portal.example/info/2102"));
		s = texts("back", "tap 国内");
		assertTrue(s, s.contains("(8 rows)") && s.contains("[2] \"全国夏粮收购工作全面展开\""));
		assertTrue(selected("国内") && !selected("本地"));
		send("tap 本地");
		int n = portal.acts().size();
		s = texts("pull listview");
		List<String> acts = portal.acts().subList(n, portal.acts().size());
		assertTrue(acts.toString(), acts.contains("getnewslist") && acts.contains("getfocus"));
		assertTrue(s, s.contains("(23 rows)") && s.contains("\"市区新增三条公交线路\""));
		s = texts("more listview");
		assertTrue(s, s.contains("(29 rows)"));
		// after page 2, another channel still starts at its page 1
		s = texts("tap 国内");
		assertTrue(s, s.contains("(8 rows)") && s.contains("\"全国夏粮收购工作全面展开\""));
	}

	@Test
	public void portalStoppedToastThenTitleBarReloads() throws Exception {
		int port = portal.port();
		portal.stop();
		String s;
		try {
			s = texts("tap 新闻");
		} finally {
			portal = PortalServer.start(port);
		}
		assertTrue(s, s.contains("(toast) 获取数据失败，点击标题栏刷新") && !s.contains("本地"));
		s = texts("tap top");
		assertTrue(s, s.contains("Button \"本地\"") && s.contains("[2] \"市区新增三条公交线路\""));
	}

	@Test
	public void errorPageNotKeptAndTitleBarReloadsFirstChannel() throws Exception {
		portal.breakNext("getchannel");
		String s = texts("tap 新闻");
		// without channels no list shows, so its footer cannot ask for one
		assertTrue(s, s.contains("(toast) 服务器获取数据失败，点击标题栏刷新") && !s.contains("\"点击刷新\""));
		s = texts("tap top");
		assertTrue(s, !s.contains("(error)") && s.contains("Button \"本地\"") && s.contains("\"市区新增三条公交线路\""));
		// after a later channel, the title bar rebuilds the tabs with the first selected and its list shown
		s = texts("tap 国内", "tap top");
		assertTrue(s, s.contains("\"市区新增三条公交线路\"") && !s.contains("全国夏粮收购工作全面展开") && selected("本地") && !selected("国内"));
	}

	@Test
	public void failedLoadsLeaveLoadMoreAskingThePageAfterTheLastShown() throws Exception {
		portal.breakNext("getnewslist");
		String s = texts("tap 新闻");
		assertTrue(s, s.contains("(toast) 获取数据失败，点击标题栏刷新"));
		// no page shown yet, so the footer asks for page 1
		s = texts("tap 点击刷新");
		assertTrue(s, s.contains("(23 rows)") && s.contains("\"城东公园改造完工 重新开放\""));
		send("more listview");
		int port = portal.port();
		portal.stop();
		try {
			// the pulls scroll back to the top, then refresh
			s = texts("pull listview", "pull listview", "pull listview", "pull listview", "pull listview", "pull listview");
		} finally {
			portal = PortalServer.start(port);
		}
		assertTrue(s, s.contains("(toast) 刷新失败") && s.contains("(29 rows)"));
		// two pages are still shown, so load-more asks for page 3, which is empty
		s = texts("more listview");
		assertTrue(s, s.contains("(29 rows)"));
	}

	/** Whether the channel button with this text shows as selected. */
	private static boolean selected(String text) {
		View b = null;
		for (View w : WindowManagerGlobal.getInstance().getWindowViews()) {
			View f = find(w, text);
			b = f == null ? b : f;
		}
		return b.isSelected();
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** The screen after the commands, without the pictures (a list row's may still be loading). */
	private String texts(String... lines) throws Exception {
		return send(lines).replaceAll("<[^>]*> ", "");
	}
}
