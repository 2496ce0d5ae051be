/*
 * Static helpers that convert dp to pixels, read the display size, load pictures into views
 * through Glide, and shrink a picture file into the cache folder. The Glide loaders differ in
 * their extras: a placeholder also used on error, center-crop with rounded corners through
 * RoundTransform, GIF playback, or FitWidthTarget, which resizes the view to the picture's aspect
 * ratio once the bitmap arrives.
 */
package com.gartenix.homebar.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image loading (Glide), screen sizes and image compression.
 */
public class ImageUtil {

	/**
	 * Longest side, in pixels, of an image after {@link #compressImage(Context, String)}.
	 */
	private static final int COMPRESS_MAX_SIDE = 1280;
	private static final int COMPRESS_QUALITY = 80;

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
		// 0.5, so 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Activity activity) {
		return getMetrics(activity).widthPixels;
	}

	public static int getScreenHeight(Activity activity) {
		return getMetrics(activity).heightPixels;
	}

	private static DisplayMetrics getMetrics(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}

	public static void loadImage(Context context, ImageView imageView, String url) {
		Glide.with(context).load(url).into(imageView);
	}

	public static void loadImage(Context context, ImageView imageView, String url, int placeholder) {
		Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
	}

	/**
	 * Center-crops the image and rounds its corners by radiusDp.
	 */
	public static void loadRoundImage(Context context, ImageView imageView, String url, int placeholder, int radiusDp) {
		// CenterCrop runs before RoundTransform, so the corners are cut from the cropped bitmap
		// that fills the view rather than from the whole source.
		Glide.with(context).load(url)
				.placeholder(placeholder)
				.error(placeholder)
				.transform(new CenterCrop(context), new RoundTransform(context, dip2px(context, radiusDp)))
				.into(imageView);
	}

	public static void loadGif(Context context, int gifRes, ImageView imageView) {
		// SOURCE keeps the original GIF data in the disk cache.
		Glide.with(context).load(gifRes).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
	}

	public static void loadFitWidth(Context context, ImageView imageView, String url) {
		Glide.with(context).load(url).asBitmap().into(new FitWidthTarget(imageView));
	}

	/**
	 * Shows the image across the view's width and sets the view's height to keep the image's
	 * aspect ratio.
	 */
	public static void loadFitWidth(Context context, ImageView imageView, String url, int placeholder) {
		Glide.with(context).load(url).asBitmap().placeholder(placeholder).error(placeholder)
				.into(new FitWidthTarget(imageView));
	}

	/**
	 * Writes a scaled-down JPEG copy of the image at srcPath into the cache folder and returns its
	 * path; returns srcPath when the image cannot be read or written.
	 */
	public static String compressImage(Context context, String srcPath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first decode only reads the size. A file that is not a readable image leaves the
		// size at zero or below, and the path is returned unchanged.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return srcPath;
		}
		int sampleSize = 1;
		// The sample size doubles until the longest side fits: 4000x3000 tries 1 and 2, then stops
		// at 4, decoding about 1000x750.
		while (Math.max(opts.outWidth, opts.outHeight) / sampleSize > COMPRESS_MAX_SIDE) {
			sampleSize *= 2;
		}
		// A fresh Options clears inJustDecodeBounds, so this decode returns pixels.
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
		if (bitmap == null) {
			return srcPath;
		}
		// The output is named after the source file, so two sources with the same name share one
		// output file and the later write replaces the earlier.
		File outFile = new File(context.getCacheDir(), "compress_" + new File(srcPath).getName());
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(outFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, out);
			return outFile.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return srcPath;
		} finally {
			// Runs on every path after decoding, freeing the bitmap and closing the stream even
			// when writing fails.
			bitmap.recycle();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static class FitWidthTarget extends BitmapImageViewTarget {

		FitWidthTarget(ImageView view) {
			super(view);
		}

		@Override
		protected void setResource(Bitmap resource) {
			ImageView view = getView();
			// The picture fills the width inside the padding and the height follows: width 300 and
			// a 600x400 bitmap give 300*400/600 = 200, plus the vertical padding. Multiplying
			// first keeps integer precision, and an unmeasured view (width 0) keeps its height.
			int width = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
			if (resource != null && width > 0 && resource.getWidth() > 0) {
				ViewGroup.LayoutParams lp = view.getLayoutParams();
				if (lp != null) {
					lp.height = width * resource.getHeight() / resource.getWidth()
							+ view.getPaddingTop() + view.getPaddingBottom();
					view.setLayoutParams(lp);
				}
			}
			// FIT_XY stretches the bitmap to the box, whose ratio now matches the bitmap.
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			super.setResource(resource);
		}
	}

	private static class RoundTransform extends BitmapTransformation {
		private final int radius;

		RoundTransform(Context context, int radius) {
			super(context);
			this.radius = radius;
		}

		@Override
		protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
			int w = toTransform.getWidth();
			int h = toTransform.getHeight();
			// The output has the input's size and is taken from the pool when one is free;
			// outWidth and outHeight are not used.
			Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
			if (result == null) {
				result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			}
			Canvas canvas = new Canvas(result);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
			canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
			return result;
		}

		@Override
		public String getId() {
			// Glide uses this id in its cache key, so each radius is cached apart.
			return "ImageUtil.RoundTransform(" + radius + ")";
		}
	}
}
