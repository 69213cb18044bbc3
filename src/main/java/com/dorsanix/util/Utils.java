/*
 * Small device helpers: the screen size in pixels, dip-to-pixel conversion, and a check for a
 * connected network.
 */
package com.dorsanix.util;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * 常用工具
 * 
 */
public class Utils {

	/**
	 * 屏幕分辨率 {宽, 高}, 单位像素
	 */
	public static int[] getDisplayScreenResolution() {
		// Uses the system Resources, so no Context is needed.
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/**
	 * dip 转像素
	 */
	public static int DipToPixels(Context context, int dip) {
		// Multiplies by the display density and truncates: 10 dip at density 1.5 gives 15 px, and
		// at 1.33 gives 13 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				context.getResources().getDisplayMetrics());
	}

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network the info is null, which counts as not connected.
		return info != null && info.isConnected();
	}
}
