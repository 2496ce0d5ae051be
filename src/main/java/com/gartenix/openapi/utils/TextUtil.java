/*
 * Static text helpers: emptiness checks and writing a whole string to a file.
 */
package com.gartenix.openapi.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 文本工具
 */
public class TextUtil {

	private TextUtil() {
	}

	/**
	 * null或者空串
	 */
	public static boolean isEmpty(CharSequence text) {
		return text == null || text.length() == 0;
	}

	/**
	 * 任何一个为null或者空串时返回true
	 */
	public static boolean isAnyEmpty(CharSequence... texts) {
		// With no arguments the loop does not run, so isAnyEmpty() returns false.
		for (CharSequence text : texts) {
			if (isEmpty(text)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 以UTF-8写入文件，覆盖原有内容，必要时建立所在目录
	 */
	public static void writeText(File file, String text) throws IOException {
		File dir = file.getParentFile();
		// Throws only when the parent is not already a directory and mkdirs fails; that also
		// covers a parent path that exists as a plain file.
		if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("无法创建目录 " + dir);
		}
		// FileOutputStream truncates an existing file; the finally block closes the stream even
		// when write throws.
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		} finally {
			out.close();
		}
	}
}
