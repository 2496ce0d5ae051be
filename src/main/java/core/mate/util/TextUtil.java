/*
 * Checks several texts at once with TextUtils.isEmpty; calling it with no arguments yields false.
 */
package core.mate.util;

import android.text.TextUtils;

public final class TextUtil{
	
	private TextUtil(){ }
	
	/**
	 * 任何一个为null或者空串时返回true
	 */
	public static boolean isAnyEmpty(CharSequence... texts){
		for(CharSequence text : texts){
			if(TextUtils.isEmpty(text)) return true;
		}
		return false;
	}
}
