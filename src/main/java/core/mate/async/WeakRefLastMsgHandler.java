/*
 * Debounces on the main looper. Each sendMsgDelayed cancels pending messages and tags the new one
 * with an incremented id. handleMessage acts only when that id is still the latest and the weakly
 * held target has not been collected.
 */
package core.mate.async;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 只处理最后发出的一条消息的Handler，且只在所引用的对象仍存活时处理。
 * 新发出的消息使之前未处理的消息失效，适合“停止一段时间后再执行”。
 */
public abstract class WeakRefLastMsgHandler<T> extends Handler{
	private static final int WHAT_LAST=0x4c415354;
	
	private final WeakReference<T> ref;
	private int lastId;
	
	public WeakRefLastMsgHandler(T ref){
		super(Looper.getMainLooper());
		this.ref=new WeakReference<>(ref);
	}
	
	/**
	 * 延时发出一条新消息，之前发出的消息不再处理
	 */
	public void sendMsgDelayed(long delayMillis){
		removeMessages(WHAT_LAST);
		// The id in arg1 rejects a message already dequeued before removeMessages ran: after ids 1
		// and 2, a late 1 fails arg1==lastId.
		Message msg=obtainMessage(WHAT_LAST, ++lastId, 0);
		sendMessageDelayed(msg, delayMillis);
	}
	
	@Override
	public final void handleMessage(Message msg){
		if(msg.what==WHAT_LAST&&msg.arg1==lastId){
			T t=ref.get();
			if(t!=null){
				onLastMessageLively(t, msg);
			}
		}
	}
	
	/**
	 * 最后一条消息到达且对象仍存活
	 */
	protected abstract void onLastMessageLively(T ref, Message msg);
}
