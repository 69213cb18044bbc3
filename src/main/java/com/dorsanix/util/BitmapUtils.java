/*
 * Writes a bitmap to disk as a PNG, creating the folder first and turning any IOException into an
 * unchecked exception.
 */
package com.dorsanix.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存
 * 
 */
public class BitmapUtils {

	/**
	 * 把图片以PNG格式保存为 dir/name, 目录不存在时先创建; 写入失败抛出非受检异常
	 */
	public static void saveMyBitmap(String dir, String name, Bitmap bitmap) {
		File folder = new File(dir);
		folder.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(folder, name));
			// PNG is lossless, so Android ignores the quality argument of 100.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
