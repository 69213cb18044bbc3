/*
 * Drives the picture viewer through the phone: a failed load, paging with next and last, sharing,
 * the all-pictures grid and saving, each step checked on the printed screen. saveShows ties the
 * pager's current page to the file written under /sdcard/DCIM/Camera by comparing one pixel of the
 * portal's picture with one of the saved file.
 */
package com.dorsanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.umeng.socialize.controller.UMSocialService;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.Test;

public class PicturesTest extends PhoneTest {

	@Test
	public void counterMoveShareAllAndSave() throws Exception {
		// The first picture list fails, so the app must show its own toast, and no (error) line
		// means no exception reached the phone.
		portal.breakNext("getsubcontent");
		String s = send("tap 优惠", "tap imageview1");
		assertTrue(s, s.contains("(toast) 获取数据失败，点击标题栏刷新") && !s.contains("(error)"));
		s = send("back", "tap imageview1");
		assertTrue(s, s.contains("page_number \"1/3\"") && s.contains("ImageView imageview picture 96x72"));
		// From page 1 of 3, two taps of next reach 3/3 and one tap of last goes back to 2/3, which
		// is why the share below names the _2 picture.
		s = send("tap next_button", "tap next_button");
		assertTrue(s, s.contains("page_number \"3/3\"") && s.contains("viewpager page 3/3"));
		s = send("tap last_button");
		assertTrue(s, s.contains("page_number \"2/3\"") && s.contains("viewpager page 2/3"));
		s = send("tap share_button");
		assertTrue(s, s.contains("标题：老街小吃城 满50减10"));
		assertTrue(UMSocialService.getLastShared().getShareMedia().getTargetUrl().endsWith("/photo/3101_2.png"));
		s = send("tap 关闭", "tap all_button");
		assertTrue(s, s.contains("== PicturesAllDetailFragmentActivity") && s.contains("gridview (3 rows)"));
		s = send("item gridview 2");
		assertTrue(s, s.contains("== PicturesDetailFragmentActivity") && s.contains("page_number \"3/3\"") && s.contains("viewpager page 3/3"));
		saveShows("3101_3");
	}

	@Test
	public void jumpFromAllThenSaveTakesThatPicture() throws Exception {
		// a set of five from the magazines; the grid jumps past a page the pager never showed
		String s = send("tap 微刊", "tap 旅游出行", "item listview 2", "item listview 1", "tap all_button", "item gridview 4");
		assertTrue(s, s.contains("page_number \"5/5\"") && s.contains("viewpager page 5/5"));
		saveShows("50501_5");
	}

	/** Saves the current picture and checks that the saved file shows that picture. */
	private void saveShows(String name) throws Exception {
		File f = new File("/sdcard/DCIM/Camera/" + name + ".png");
		f.delete();
		String s = send("tap download_button");
		assertTrue(s, s.contains("(toast) 保存图片到相册成功"));
		BufferedImage saved = ImageIO.read(f), shown = ImageIO.read(new URL("http://www.portal.example/data/uploads/photo/" + name + ".png"));
		f.delete();
		// The shown picture is 96x72, so (48, 36) is its centre, and it is compared with the saved
		// file's centre whatever size the file was saved at.
		assertEquals(shown.getRGB(48, 36), saved.getRGB(saved.getWidth() / 2, saved.getHeight() / 2));
	}
}
