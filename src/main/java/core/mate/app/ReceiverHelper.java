/*
 * Ties receivers to a screen's lifecycle. Full receivers register when added and unregister in
 * onDestroy; resume receivers register on each onResume and unregister on each onPause. The
 * resumed flag lets a resume receiver added while resumed register at once.
 */
package core.mate.app;

import java.util.ArrayList;
import java.util.List;

/**
 * 随界面的生命周期注册与注销广播接收者
 */
public class ReceiverHelper{
	private final List<CoreReceiver> fullReceivers=new ArrayList<>();
	private final List<CoreReceiver> resumeReceivers=new ArrayList<>();
	private boolean resumed;
	
	/**
	 * 立即注册，直到界面销毁
	 */
	public ReceiverHelper addFullReceiver(CoreReceiver receiver){
		fullReceivers.add(receiver);
		receiver.register();
		return this;
	}
	
	/**
	 * 仅在界面处于resume状态时注册
	 */
	public ReceiverHelper addResumeReceiver(CoreReceiver receiver){
		resumeReceivers.add(receiver);
		if(resumed){
			receiver.register();
		}
		return this;
	}
	
	void onResume(){
		resumed=true;
		for(CoreReceiver receiver : resumeReceivers){
			receiver.register();
		}
	}
	
	void onPause(){
		resumed=false;
		for(CoreReceiver receiver : resumeReceivers){
			receiver.unregister();
		}
	}
	
	void onDestroy(){
		for(CoreReceiver receiver : fullReceivers){
			receiver.unregister();
		}
		fullReceivers.clear();
		// Only onPause unregisters resume receivers; here they are just dropped from the list.
		resumeReceivers.clear();
	}
}
