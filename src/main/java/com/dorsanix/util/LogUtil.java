/*
 * Passes debug messages to Android's Log under the caller's tag.
 */
package com.dorsanix.util;

import android.util.Log;

/**
 * 日志输出
 * 
 */
public class LogUtil {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
