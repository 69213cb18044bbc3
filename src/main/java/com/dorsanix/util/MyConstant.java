package com.dorsanix.util;

/**
 * 全局常量
 * 
 */
public class MyConstant {
	/**
	 * 启动时系统的屏幕亮度(0-255), 关闭自动亮度时恢复它
	 */
	public static int CUR_BRIGHT;
	/**
	 * 启动时系统的亮度模式(Settings.System.SCREEN_BRIGHTNESS_MODE_*)
	 */
	public static int CUR_BRIGHT_MODE;
}
