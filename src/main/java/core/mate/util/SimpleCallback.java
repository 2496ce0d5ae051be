/*
 * Filters out null results before onNotNull, and offers static helpers that dispatch a result to
 * one callback or a collection, skipping null callbacks.
 */
package core.mate.util;

import java.util.Collection;

/**
 * 结果不为null时再转交给{@link #onNotNull(Object)}的回调
 */
public abstract class SimpleCallback<Result> implements Callback<Result>{
	
	@Override
	public void onCall(Result result){
		if(result!=null){
			onNotNull(result);
		}
	}
	
	public void onNotNull(Result result){
	}
	
	/**
	 * callback为null时什么都不做
	 */
	public static <T> void call(T result, Callback<T> callback){
		if(callback!=null){
			callback.onCall(result);
		}
	}
	
	/**
	 * 依次回调集合中的每一个，跳过其中的null
	 */
	public static <T> void call(T result, Collection<? extends Callback<T>> callbacks){
		if(callbacks!=null){
			for(Callback<T> callback : callbacks){
				call(result, callback);
			}
		}
	}
}
