/*
 * Checks the news detail screen and the page with no picture. It loads the article URL with a
 * preview, shares its title, URL and picture, and steps back through in-page history before
 * closing. The about page, which has no picture, shows no share button.
 */
package com.dorsanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;

import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import org.junit.Test;

public class NewsDetailTest extends PhoneTest {

	@Test
	public void pagePreviewShareAndBackThroughHistory() throws Exception {
		String s = send("tap 新闻", "item listview 2");
		assertTrue(s, s.contains("url=http://www.news-portal.example/info/2101") && s.contains("ImageView preview_imageview picture 96x72"));
		s = send("tap share_button");
		assertTrue(s, s.contains("内容：市区新增三条公交线路 http://www.news-portal.example/info/2101，来自掌上唐山。"));
		// The last shared media must carry the article's title, its URL and the preview bitmap.
		UMImage shared = UMSocialService.getLastShared().getShareMedia();
		assertEquals("市区新增三条公交线路", shared.getTitle());
		assertEquals("http://www.news-portal.example/info/2101", shared.getTargetUrl());
		assertNotNull(shared.getBitmap());
		send("tap 关闭");
		// a link followed in the page: back returns to the first page, then closes the screen
		WebView w = null;
		// Walks every window's view tree; the last WebView found is the one used.
		for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
			w = webView(v) == null ? w : webView(v);
		}
		// Loading a second page in the same WebView adds history for back_button to walk.
		w.loadUrl("http://www.news-portal.example/info/2105");
		s = send("show");
		assertTrue(s, s.contains("url=http://www.news-portal.example/info/2105"));
		s = send("tap back_button");
		assertTrue(s, s.contains("== NewsDetailFragmentActivity") && s.contains("url=http://www.news-portal.example/info/2101"));
		// With no history left, back_button closes the detail and returns to the news tab.
		s = send("tap back_button");
		assertTrue(s, s.contains("« MainNewsFragmentActivity »"));
	}

	@Test
	public void noPictureNoShareButton() throws Exception {
		// The about page has no picture, so only the back button must show.
		String s = send("tap 生活", "tap aboutme_layout");
		assertTrue(s, s.contains("url=http://news.example/info/38") && s.contains("back_button") && !s.contains("share_button"));
	}

	/**
	 * Searches depth first and returns the first WebView found, or null when the tree has none.
	 */
	private static WebView webView(View v) {
		if (v instanceof WebView) {
			return (WebView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			WebView w = webView(((ViewGroup) v).getChildAt(i));
			if (w != null) {
				return w;
			}
		}
		return null;
	}
}
