package com.gartenix.homebar.utils;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.gartenix.homebar.app.HomebarApplication;

/**
 * Helpers for the data that picker intents return.
 */
public class IntentHelper {

	/**
	 * Returns the file path behind a picked image's uri: a file uri's own path, or the data column
	 * of a content uri; null when it cannot be found.
	 */
	public static String getPathFromUri(Uri uri) {
		if (uri == null) {
			return null;
		}
		// A file uri already carries its path, so no content resolver query is needed for it.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		// Only the first row is read; with no cursor or no row the result stays null.
		Cursor cursor = HomebarApplication.getInstance().getContentResolver()
				.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}
}
