// Stand-in for Umeng analytics' com.umeng.analytics.MobclickAgent (the service is not served here):
// page statistics calls that only log what would be reported.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void onResume(Context context) {
		Log.d(TAG, "onResume: would report " + context.getClass().getSimpleName() + " shown");
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause: would report " + context.getClass().getSimpleName() + " left");
	}
}
