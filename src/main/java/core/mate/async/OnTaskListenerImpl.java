/*
 * No-op listener, so callers override only the outcome they care about.
 */
package core.mate.async;

/**
 * {@link OnTaskListener}的空实现，按需覆写
 */
public class OnTaskListenerImpl<Result> implements OnTaskListener<Result>{
	
	@Override
	public void onSuccess(Result result){
	}
	
	@Override
	public void onFailure(Exception e){
	}
}
