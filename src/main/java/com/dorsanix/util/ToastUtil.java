/*
 * Shows a brief toast message in the given context.
 */
package com.dorsanix.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息
 * 
 */
public class ToastUtil {

	public static void showShortToast(Context context, String msg) {
		// The toast appears only once show queues it.
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
