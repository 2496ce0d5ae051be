/*
 * Runs doInBack on AsyncTask's thread pool through a fresh InnerTask per execute. Back on the main
 * thread, every added listener gets either onSuccess with the result or onFailure with the caught
 * exception. The listener list is shared by all executions of one CoreTask, so a listener added
 * later also hears runs still pending.
 */
package core.mate.async;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 在后台线程执行{@link #doInBack(Object)}，结果在主线程交给监听者
 *
 * @param <Params>   参数
 * @param <Progress> 进度
 * @param <Result>   结果
 */
public abstract class CoreTask<Params, Progress, Result>{
	private final List<OnTaskListener<Result>> listeners=new ArrayList<>();
	
	/**
	 * 实际的耗时操作，在后台线程执行
	 */
	public abstract Result doInBack(Params params) throws Exception;
	
	public CoreTask<Params, Progress, Result> addOnTaskListener(OnTaskListener<Result> listener){
		listeners.add(listener);
		return this;
	}
	
	/**
	 * 在{@link AsyncTask#THREAD_POOL_EXECUTOR}上执行，须在主线程调用
	 */
	@SuppressWarnings("unchecked")
	public CoreTask<Params, Progress, Result> execute(Params params){
		new InnerTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		return this;
	}
	
	private class InnerTask extends AsyncTask<Params, Progress, Result>{
		private Exception exception;
		
		@SafeVarargs
		@Override
		protected final Result doInBackground(Params... params){
			try{
				// Only the first parameter is passed on; execute always supplies exactly one.
				return doInBack(params[0]);
			}catch(Exception e){
				// The exception is stored rather than rethrown so that onPostExecute can choose
				// onFailure; the null result is then ignored.
				exception=e;
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(Result result){
			for(OnTaskListener<Result> listener : listeners){
				if(exception==null){
					listener.onSuccess(result);
				}else{
					listener.onFailure(exception);
				}
			}
		}
	}
}
