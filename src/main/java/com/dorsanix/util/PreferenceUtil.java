/*
 * Reads and writes boolean settings in the app-private "config" SharedPreferences file; each
 * getInstance call builds a new wrapper over that same file.
 */
package com.dorsanix.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 配置保存(SharedPreferences)
 * 
 */
public class PreferenceUtil {
	private SharedPreferences preferences;

	private PreferenceUtil(Context context) {
		preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	public static PreferenceUtil getInstance(Context context) {
		return new PreferenceUtil(context);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public void saveBoolean(String key, boolean value) {
		// commit writes synchronously, so the value is stored before this returns.
		preferences.edit().putBoolean(key, value).commit();
	}
}
