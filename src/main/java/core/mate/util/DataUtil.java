/*
 * Null-tolerant helpers: null collections and arrays count as empty with size 0, out-of-range or
 * null lookups return null, and indexOf returns -1 when nothing matches.
 */
package core.mate.util;

import java.util.Collection;
import java.util.List;

/**
 * 集合与数组的工具，对null安全
 */
public final class DataUtil{
	
	private DataUtil(){ }
	
	public static boolean isEmpty(Collection<?> collection){
		return collection==null||collection.isEmpty();
	}
	
	public static boolean isEmpty(Object[] array){
		return array==null||array.length==0;
	}
	
	public static int getSize(Collection<?> collection){
		return collection!=null?collection.size():0;
	}
	
	public static int getSize(Object[] array){
		return array!=null?array.length:0;
	}
	
	/**
	 * 越界或者集合为null时返回null
	 */
	public static <T> T getQuietly(List<T> list, int position){
		// A null return is ambiguous: it can mean out of range, a null list or a stored null
		// element.
		return list!=null&&position>=0&&position<list.size()?list.get(position):null;
	}
	
	public static <T> T getQuietly(T[] array, int position){
		return array!=null&&position>=0&&position<array.length?array[position]:null;
	}
	
	public static <T> T getFirstQuietly(List<T> list){
		return getQuietly(list, 0);
	}
	
	public static <T> T getFirstQuietly(T[] array){
		return getQuietly(array, 0);
	}
	
	/**
	 * @return 第一个相等元素的下标，找不到时为-1
	 */
	public static int indexOf(int[] array, int value){
		// Treating a null array as length 0 lets the loop fall through to -1 without a separate
		// check.
		int len=array!=null?array.length:0;
		for(int i=0;i<len;i++){
			if(array[i]==value) return i;
		}
		return -1;
	}
}
