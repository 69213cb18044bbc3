/*
 * Deletes a file, or a directory tree depth first, because a directory must be emptied before it
 * can be deleted.
 */
package com.dorsanix.util;

import java.io.File;

/**
 * 文件操作
 * 
 */
public class FileUtils {

	/**
	 * 删除文件; 目录连同其中所有内容一起删除
	 */
	public static void deleteFile(File file) {
		if (file.isDirectory()) {
			for (File child : file.listFiles()) {
				deleteFile(child);
			}
		}
		file.delete();
	}
}
