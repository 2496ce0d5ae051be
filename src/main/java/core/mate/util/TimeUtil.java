/*
 * Formats a millisecond timestamp with a new SimpleDateFormat per call, in the default locale and
 * time zone.
 */
package core.mate.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public final class TimeUtil{
	/**
	 * 没有指定格式时使用
	 */
	public static final String DEFAULT_PATTERN="yyyy-MM-dd HH:mm:ss";
	
	private TimeUtil(){ }
	
	/**
	 * @param millis  毫秒时间戳
	 * @param pattern {@link SimpleDateFormat}的格式，为null时使用{@link #DEFAULT_PATTERN}
	 */
	public static String format(long millis, String pattern){
		// A new formatter per call means no SimpleDateFormat instance is shared between threads.
		SimpleDateFormat format=new SimpleDateFormat(pattern!=null?pattern:DEFAULT_PATTERN, Locale.getDefault());
		return format.format(new Date(millis));
	}
}
