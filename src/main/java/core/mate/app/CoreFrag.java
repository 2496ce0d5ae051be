/*
 * Fragment base that forwards resume, pause and destroy to a ReceiverHelper created on demand, and
 * refreshes by RefreshRate only while it is both resumed and not hidden.
 */
package core.mate.app;

import android.support.v4.app.Fragment;

/**
 * Fragment的基类：按{@link RefreshRate}在可见时（onResume、或被重新显示）调用{@link #refresh()}，
 * 管理随生命周期注册的广播
 */
public class CoreFrag extends Fragment{
	private RefreshRate refreshRate=RefreshRate.ONCE;
	private boolean refreshedOnce;
	private ReceiverHelper receiverHelper;
	
	@Override
	public void onResume(){
		super.onResume();
		if(receiverHelper!=null){
			receiverHelper.onResume();
		}
		// A fragment resumed while hidden, as FragHelper leaves the fragments that are not
		// current, waits for onHiddenChanged(false) to refresh.
		if(!isHidden()){
			refreshIfNeed();
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden){
		super.onHiddenChanged(hidden);
		if(!hidden&&isResumed()){
			refreshIfNeed();
		}
	}
	
	@Override
	public void onPause(){
		super.onPause();
		if(receiverHelper!=null){
			receiverHelper.onPause();
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		if(receiverHelper!=null){
			receiverHelper.onDestroy();
		}
	}
	
	private void refreshIfNeed(){
		// Same rule as CoreActivity: ONCE refreshes only the first time the fragment is visible,
		// ALWAYS every time, and other rates never.
		if(refreshRate==RefreshRate.ALWAYS||refreshRate==RefreshRate.ONCE&&!refreshedOnce){
			refreshedOnce=true;
			refresh();
		}
	}
	
	/**
	 * 刷新界面的数据，由子类实现
	 */
	public void refresh(){
	}
	
	/**
	 * 默认为{@link RefreshRate#ONCE}，即第一次可见时刷新
	 */
	public void setRefreshRate(RefreshRate refreshRate){
		this.refreshRate=refreshRate;
	}
	
	public ReceiverHelper getReceiverHelper(){
		if(receiverHelper==null){
			receiverHelper=new ReceiverHelper();
		}
		return receiverHelper;
	}
}
