/*
 * Base activity that forwards resume, pause and destroy to a ReceiverHelper created on demand. It
 * registers with ActivityTracer for the activity's lifetime and routes back presses through
 * onBackKey.
 */
package core.mate.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Activity的基类：按{@link RefreshRate}在onResume时调用{@link #refresh()}，
 * 管理随生命周期注册的广播，并登记到{@link ActivityTracer}
 */
public class CoreActivity extends AppCompatActivity{
	private RefreshRate refreshRate=RefreshRate.ONCE;
	private boolean refreshedOnce;
	private ReceiverHelper receiverHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		ActivityTracer.getInstance().add(this);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		if(receiverHelper!=null){
			receiverHelper.onResume();
		}
		// With ONCE only the first onResume refreshes, so returning from another activity does
		// not. ALWAYS refreshes on every onResume, and any other rate never refreshes here. The
		// flag is set before refresh(), so a refresh that throws still counts as done.
		if(refreshRate==RefreshRate.ALWAYS||refreshRate==RefreshRate.ONCE&&!refreshedOnce){
			refreshedOnce=true;
			refresh();
		}
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		if(receiverHelper!=null){
			receiverHelper.onPause();
		}
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		if(receiverHelper!=null){
			receiverHelper.onDestroy();
		}
		ActivityTracer.getInstance().remove(this);
	}
	
	@Override
	public void onBackPressed(){
		if(!onBackKey()){
			super.onBackPressed();
		}
	}
	
	/**
	 * 返回键被按下
	 *
	 * @return true时已处理，不再执行默认的返回
	 */
	protected boolean onBackKey(){
		return false;
	}
	
	/**
	 * 刷新界面的数据，由子类实现
	 */
	public void refresh(){
	}
	
	/**
	 * 默认为{@link RefreshRate#ONCE}，即第一次onResume时刷新
	 */
	public void setRefreshRate(RefreshRate refreshRate){
		this.refreshRate=refreshRate;
	}
	
	public ReceiverHelper getReceiverHelper(){
		// Created on first request; until then the lifecycle forwards above are skipped.
		if(receiverHelper==null){
			receiverHelper=new ReceiverHelper();
		}
		return receiverHelper;
	}
}
