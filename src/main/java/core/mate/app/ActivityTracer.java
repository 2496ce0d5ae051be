/*
 * Process-wide registry of live activities: CoreActivity adds itself in onCreate and removes
 * itself in onDestroy.
 */
package core.mate.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录存活的{@link CoreActivity}
 */
public final class ActivityTracer{
	private static final ActivityTracer INSTANCE=new ActivityTracer();
	
	private final List<Activity> activities=new ArrayList<>();
	
	public static ActivityTracer getInstance(){
		return INSTANCE;
	}
	
	private ActivityTracer(){ }
	
	synchronized void add(Activity activity){
		activities.add(activity);
	}
	
	synchronized void remove(Activity activity){
		activities.remove(activity);
	}
	
	/**
	 * finish所有记录中的Activity
	 */
	public void finishAllActivity(){
		List<Activity> copy;
		synchronized(this){
			// The copy is taken under the lock and walked outside it, so remove calls during
			// finishing never change the list being iterated.
			copy=new ArrayList<>(activities);
		}
		for(Activity activity : copy){
			if(!activity.isFinishing()){
				activity.finish();
			}
		}
	}
}
