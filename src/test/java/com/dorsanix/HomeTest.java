package com.dorsanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.dorsanix.dao.FocusImageList;
import com.dorsanix.dao.Subchannel;
import com.dorsanix.parse.FocusImageParse;
import com.dorsanix.util.ACache;
import com.garsatix.tangshan.R;
import com.lidroid.xutils.DbUtils;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import device.Phone;
import portal.PortalServer;

public class HomeTest extends PhoneTest {

	@Test
	public void bannerAdvancesOpensItsItemReloadsAndStartsFromCache() throws Exception {
		int p = page(screen);
		Thread.sleep(5200);
		String s = send("show");
		int q = page(s);
		assertTrue(s, q != p);
		s = send("tap vp");
		// a tick between that screen and the tap moves the banner on by one
		String[] ids = {"2101", "2105", "2112", "2201"};
		assertTrue(s, s.contains("url=http://www.news-portal.example/info/" + ids[q - 1]) || s.contains("info/" + ids[q % 4]));
		send("back");
		int n = Collections.frequency(portal.acts(), "getfocus");
		send("tap top");
		assertEquals(n + 1, Collections.frequency(portal.acts(), "getfocus"));
		// a reply that does not parse is not cached: the next reload starts from the last good one
		portal.breakNext("getfocus");
		s = send("tap top");
		assertTrue(s, s.contains("(toast) 获取数据失败，点击标题栏刷新"));
		s = send("tap top");
		assertTrue(s, !s.contains("(error)") && page(s) > 0);
		// a shorter list while a later page shows: the banner starts again at its first page
		HomeHeadViewPager h = (HomeHeadViewPager) MainHomeFragmentActivity.newInstance().findViewById(R.id.head_viewpager);
		((ViewPager) h.findViewById(R.id.vp)).setCurrentItem(3);
		FocusImageList l = FocusImageParse.parse(ACache.get(RuntimeEnvironment.getApplication()).getAsString("home_head_focus.json"));
		l.getData().remove(3);
		h.Loading(l);
		s = send("show");
		assertTrue(s, s.contains("vp page 1/3") && s.contains("\"市区新增三条公交线路\""));
		// portal down: the next start shows the cached four, not the three blank default pages
		int port = portal.port();
		portal.stop();
		try {
			s = new Phone().start();
		} finally {
			portal = PortalServer.start(port);
		}
		assertTrue(s, s.contains("(toast) 获取数据失败，点击标题栏刷新") && page(s) > 0);
	}

	@Test
	public void subscriptionsFromTableEightAPageOpenPageOrMagazine() throws Exception {
		assertTrue(screen, screen.contains("您已经订阅5频道") && screen.contains("viewpager_subscription page 1/1")
				&& screen.contains("[0] <imageview picture 96x72> \"天气预报\"") && screen.contains("[4] <imageview picture 96x72> \"列车时刻\""));
		String s = send("item GridView 0");
		assertTrue(s, s.contains("== NewsDetailFragmentActivity") && s.contains("url=http://www.portal.example/info/103"));
		// four more rows in the table, as the manager saves them and has the home grid reread
		DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication(), "Subchannel");
		String[] add = {"501 城市周末 nourl", "12 水电气缴费 http://www.portal.example/info/12", "503 寻味小吃 nourl", "18 公积金查询 x"};
		for (int i = 0; i < 4; i++) {
			String[] f = add[i].split(" ");
			Subchannel c = new Subchannel();
			c.setId(6 + i);
			c.setScid(f[0]);
			c.setScname(f[1]);
			c.setSurl(f[2]);
			db.save(c);
		}
		send("back");
		MainHomeFragmentActivity.newInstance().Update_Subchannel();
		s = send("show");
		assertTrue(s, s.contains("您已经订阅9频道") && s.contains("viewpager_subscription page 1/2") && s.contains("[5] \"城市周末\"")
				&& s.contains("[7] \"寻味小吃\"") && !s.contains("公积金查询"));
		assertEquals(2, ((ViewGroup) MainHomeFragmentActivity.newInstance().findViewById(R.id.point_subscription_layout)).getChildCount());
		// rebuilt while page 2 showed: the grid is on page 1 again and its cells open page 1's entries
		((ViewPager) MainHomeFragmentActivity.newInstance().findViewById(R.id.viewpager_subscription)).setCurrentItem(1);
		MainHomeFragmentActivity.newInstance().Update_Subchannel();
		s = send("item GridView 0");
		assertTrue(s, s.contains("url=http://www.portal.example/info/103"));
		s = send("back", "item GridView 5");
		assertTrue(s, s.contains("== MainActivity") && s.contains("\"老街的慢时光\""));
	}

	/** The banner page the screen last showed (1-4), 0 if not four pages. */
	private static int page(String s) {
		return s.matches("(?s).*vp page \\d/4.*") ? Integer.parseInt(s.replaceAll("(?s).*vp page (\\d)/4.*", "$1")) : 0;
	}
}
