package com.dorsanix;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MagazineTest extends PhoneTest {

	@Test
	public void channelsBannerMagazinesAndTheirItems() throws Exception {
		String s = texts("tap 微刊");
		assertTrue(s, s.contains("Button \"城市生活\"") && s.contains("Button \"旅游出行\""));
		assertTrue(s, s.contains("[2] \"城市周末\"") && s.contains("[3] \"家居生活\""));
		// after the footer asked for page 2, another channel still starts at its page 1
		s = texts("tap 点击刷新", "tap 美食天地");
		assertTrue(s, s.contains("[2] \"寻味小吃\"") && s.contains("[3] \"家常菜谱\""));
		s = texts("item listview 3");
		assertTrue(s, s.contains("Button back_button \"返回\"") && s.contains("(4 rows)")
				&& s.contains("[1] \"红烧肉的做法\"") && s.contains("[2] \"时令蔬菜\""));
		s = texts("item listview 2");
		assertTrue(s, s.contains("== PicturesDetailFragmentActivity") && s.contains("page_number \"1/3\""));
		s = texts("back", "item listview 1");
		assertTrue(s, s.contains("== NewsDetailFragmentActivity") && s.contains("url=http://www.news-portal.example/info/50401"));
		s = texts("back", "tap back_button");
		assertTrue(s, s.contains("[3] \"家常菜谱\"") && !s.contains("返回"));
		// the banner opens the magazine it shows
		String opens = null;
		String[][] banner = {{"城市周末：老街的慢时光", "老街的慢时光"}, {"寻味小吃：一条街的早餐", "一条街的早餐"}, {"秋游去哪儿", "山间红叶"}};
		for (String[] b : banner) {
			opens = s.contains("\"" + b[0] + "\"\n") ? b[1] : opens;
		}
		s = texts("tap vp");
		assertTrue(s, s.contains("[1] \"" + opens + "\""));
	}

	@Test
	public void titleBarReloadsFirstChannelAndFirstPage() throws Exception {
		String s = texts("tap 微刊", "tap 美食天地", "tap top");
		assertTrue(s, s.contains("[2] \"城市周末\"") && s.contains("[3] \"家居生活\""));
		// in a magazine's items, after the footer asked for page 2, the title bar reloads page 1
		s = texts("item listview 3", "tap 点击刷新", "tap top");
		assertTrue(s, s.contains("[1] \"夏季家居降温小窍门\"") && s.contains("[2] \"小户型装修实例\""));
	}

	@Test
	public void channelErrorShowsNoListAndAfterAFailedFirstLoadTheFooterAsksPageOne() throws Exception {
		portal.breakNext("getchannel");
		String s = texts("tap 微刊");
		// without channels no list shows, so its footer cannot ask for one
		assertTrue(s, s.contains("(toast) 服务器获取数据失败，点击标题栏刷新") && !s.contains("\"点击刷新\""));
		portal.breakNext("getmagazinelist");
		s = texts("tap top");
		assertTrue(s, s.contains("(toast) 获取数据失败，点击标题栏刷新") && !s.contains("\"城市周末\""));
		s = texts("tap 点击刷新");
		assertTrue(s, s.contains("[2] \"城市周末\"") && s.contains("[3] \"家居生活\""));
		// the same in a magazine's items
		portal.breakNext("getonemagazinelist");
		s = texts("item listview 3");
		assertTrue(s, s.contains("(toast) 获取数据失败，点击标题栏刷新") && !s.contains("夏季家居降温小窍门"));
		s = texts("tap 点击刷新");
		assertTrue(s, s.contains("[1] \"夏季家居降温小窍门\"") && s.contains("[2] \"小户型装修实例\""));
	}

	/** The screen after the commands, without the pictures (a list row's may still be loading). */
	private String texts(String... lines) throws Exception {
		return send(lines).replaceAll("<[^>]*> ", "");
	}
}
