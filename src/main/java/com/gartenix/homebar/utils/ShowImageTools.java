package com.gartenix.homebar.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Size and cleanup of the image cache folders.
 */
public class ShowImageTools {

	/**
	 * Returns the size of a file or of everything in a folder, as text in B, KB, MB or GB.
	 */
	public static String getAutoFileOrFilesSize(String filePath) {
		return formatFileSize(getSize(new File(filePath)));
	}

	private static long getSize(File file) {
		// A missing path counts as 0 bytes instead of failing.
		if (!file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		// listFiles gives null for a folder it cannot read; such a folder counts as empty.
		if (children != null) {
			for (File child : children) {
				size += getSize(child);
			}
		}
		return size;
	}

	private static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Units step by 1024; e.g. 1536 bytes shows as "1.50KB".
		if (size == 0) {
			return "0B";
		} else if (size < 1024) {
			return df.format((double) size) + "B";
		} else if (size < 1048576) {
			return df.format((double) size / 1024) + "KB";
		} else if (size < 1073741824) {
			return df.format((double) size / 1048576) + "MB";
		} else {
			return df.format((double) size / 1073741824) + "GB";
		}
	}

	/**
	 * Deletes everything inside filePath, and filePath itself when deleteThisPath is true. The
	 * exceptPath folder (Glide's own cache, which Glide clears itself) is left alone.
	 */
	public static void deleteFolderFile(String filePath, boolean deleteThisPath, String exceptPath) {
		File file = new File(filePath);
		File except = exceptPath == null ? null : new File(exceptPath);
		deleteFile(file, deleteThisPath, except);
	}

	private static void deleteFile(File file, boolean deleteThis, File except) {
		// The excepted folder is skipped with all it holds; File.equals compares paths as written,
		// so both must be spelled alike.
		if (!file.exists() || file.equals(except)) {
			return;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					// Children are always removed; deleteThis only decides the top folder. A
					// folder that holds the excepted one stays, as it is not empty.
					deleteFile(child, true, except);
				}
			}
		}
		if (deleteThis) {
			file.delete();
		}
	}
}
