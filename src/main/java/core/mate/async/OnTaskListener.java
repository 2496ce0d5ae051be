/*
 * CoreTask calls one of these two per listener per run, on the main thread.
 */
package core.mate.async;

/**
 * 任务结果的监听，在主线程回调
 */
public interface OnTaskListener<Result>{
	void onSuccess(Result result);
	
	void onFailure(Exception e);
}
