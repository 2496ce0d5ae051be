package com.gartenix.homebar.utils;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap on the CPU with three passes of a horizontal and vertical box blur, which comes
 * close to a gaussian blur of the same radius.
 */
public class FastBlur {

	private static final int PASSES = 3;

	/**
	 * Returns the blurred bitmap: the given one when canReuseInBitmap is true and it is mutable,
	 * otherwise a copy. A radius below 1 returns the bitmap unchanged.
	 */
	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		Bitmap bitmap;
		// An immutable bitmap, or one not offered for reuse, is copied as ARGB_8888, and
		// sentBitmap stays untouched.
		if (canReuseInBitmap && sentBitmap.isMutable()) {
			bitmap = sentBitmap;
		} else {
			bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		}
		if (radius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// Two int buffers of w * h; a 1000x1000 image takes about 4 MB each.
		int[] pix = new int[w * h];
		int[] tmp = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		for (int i = 0; i < PASSES; i++) {
			// Each pass blurs rows from pix into tmp, then columns from tmp back into pix, so the
			// result ends in pix.
			boxBlur(pix, tmp, w, h, radius, true);
			boxBlur(tmp, pix, w, h, radius, false);
		}
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * Averages every pixel of src with its radius neighbours on one axis into dst, per channel,
	 * clamping at the edges.
	 */
	private static void boxBlur(int[] src, int[] dst, int w, int h, int radius, boolean horizontal) {
		int lines = horizontal ? h : w;
		int len = horizontal ? w : h;
		int step = horizontal ? 1 : w;
		int div = radius * 2 + 1;
		for (int line = 0; line < lines; line++) {
			int start = horizontal ? line * w : line;
			int a = 0, r = 0, g = 0, b = 0;
			// The first window is centred on index 0, repeating the edge pixel. With radius 2 it
			// sums pixels 0, 0, 0, 1 and 2.
			for (int k = -radius; k <= radius; k++) {
				int c = src[start + clamp(k, len) * step];
				// >>> keeps alpha within 0 to 255 despite the sign bit.
				a += c >>> 24;
				r += (c >> 16) & 0xff;
				g += (c >> 8) & 0xff;
				b += c & 0xff;
			}
			for (int i = 0; i < len; i++) {
				// div is 2 * radius + 1, e.g. 5 for radius 2. Integer division truncates each
				// channel.
				dst[start + i * step] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
				// The window slides one step, dropping its leftmost pixel and adding the next one
				// on the right, each clamped at the edges.
				int out = src[start + clamp(i - radius, len) * step];
				int in = src[start + clamp(i + radius + 1, len) * step];
				a += (in >>> 24) - (out >>> 24);
				r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
				g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
				b += (in & 0xff) - (out & 0xff);
			}
		}
	}

	private static int clamp(int i, int len) {
		return i < 0 ? 0 : (i >= len ? len - 1 : i);
	}
}
