/*
 * Decodes images from a resource or a file through BitmapFactory. The file variant first reads
 * only the bounds, then decodes with a power-of-two inSampleSize.
 */
package core.mate.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import core.mate.Core;

import java.io.File;

/**
 * 图片解码，无法解码时返回null
 */
public final class BitmapUtil{
	
	private BitmapUtil(){ }
	
	public static Bitmap decodeImg(int resId){
		return BitmapFactory.decodeResource(Core.getInstance().getAppContext().getResources(), resId);
	}
	
	/**
	 * 按2的幂缩小采样，解码结果的宽高仍不小于所要求的尺寸
	 *
	 * @param reqWidth  所需宽度，px
	 * @param reqHeight 所需高度，px
	 */
	public static Bitmap decodeImg(File file, int reqWidth, int reqHeight){
		String path=file.getAbsolutePath();
		BitmapFactory.Options options=new BitmapFactory.Options();
		options.inJustDecodeBounds=true;
		BitmapFactory.decodeFile(path, options);
		
		int sampleSize=1;
		// Halves while both halved sides still cover the requested size.
		while(options.outWidth/(sampleSize*2)>=reqWidth&&options.outHeight/(sampleSize*2)>=reqHeight){
			sampleSize*=2;
		}
		options.inJustDecodeBounds=false;
		options.inSampleSize=sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
