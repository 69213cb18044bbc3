/*
 * Stores and reads strings as UTF-8 files, one per key, in an "ACache" folder under the app's
 * cache directory. Each call to get returns a new handle on that folder. put creates the folder if
 * needed and overwrites the key's file. getAsString returns null when the file is missing or
 * cannot be read.
 */
package com.dorsanix.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件缓存: 每个key一个文件, 放在 getCacheDir()/ACache 下
 * 
 */
public class ACache {
	private File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	public static ACache get(Context context) {
		return new ACache(new File(context.getCacheDir(), "ACache"));
	}

	/**
	 * 保存字符串, key 即文件名
	 */
	public void put(String key, String value) {
		cacheDir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(cacheDir, key));
			out.write(value.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			// A failed write is only printed; the caller is not told.
			e.printStackTrace();
		}
	}

	/**
	 * 读取字符串, 没有缓存时返回 null
	 */
	public String getAsString(String key) {
		File file = new File(cacheDir, key);
		if (!file.exists()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// Reads in chunks of 4 KB until read returns -1 at the end of the file.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
