/*
 * Provides two static file helpers: one empties a directory recursively while keeping it, the
 * other takes the last segment of a path.
 */
package com.gartenix.openapi.utils;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {

	private FileUtil() {
	}

	/**
	 * 删除目录中的所有内容（含子目录），目录本身保留。dir不是目录时什么都不做
	 */
	public static void deleteItems(File dir) {
		File[] items = dir != null ? dir.listFiles() : null;
		if (items == null) {
			return;
		}
		for (File item : items) {
			if (item.isDirectory()) {
				// A directory is emptied before its own delete, because File.delete fails on a
				// non-empty directory.
				deleteItems(item);
			}
			item.delete();
		}
	}

	/**
	 * 路径或地址的最后一段，如"http://host/a/b.png"为"b.png"
	 */
	public static String getItemName(String path) {
		int idx = path.lastIndexOf('/');
		// A path with no '/' is returned whole, and a trailing '/' gives "".
		return idx >= 0 ? path.substring(idx + 1) : path;
	}
}
