/*
 * Reads the system brightness level and its auto or manual mode from Settings.System and can
 * change that device-wide mode. Brightness itself is only overridden for a single activity's
 * window.
 */
package com.dorsanix.util;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * 屏幕亮度
 * 
 */
public class ScreenBrightnessUtil {

	/**
	 * 系统屏幕亮度(0-255), 未设置时按255
	 */
	public static int getScreenBrightness(Context context) {
		return Settings.System.getInt(context.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, 255);
	}

	/**
	 * 系统亮度模式, 未设置时按手动
	 */
	public static int getScreenMode(Context context) {
		return Settings.System.getInt(context.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}

	/**
	 * 设置系统亮度模式(自动/手动)
	 */
	public static void setScreenMode(Context context, int mode) {
		// This changes the device-wide setting, unlike setScreenBrightness, which leaves the
		// system value alone.
		Settings.System.putInt(context.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
	}

	/**
	 * 设置当前窗口的亮度(0-255)
	 */
	public static void setScreenBrightness(Activity activity, int brightness) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// Maps 0-255 onto the window's 0.0-1.0 scale; for example, 128 gives about 0.502 and 255
		// gives 1.0.
		lp.screenBrightness = brightness / 255.0f;
		activity.getWindow().setAttributes(lp);
	}
}
