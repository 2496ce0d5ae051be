/*
 * DialogFragment base that shows itself with its class name as tag, in an activity's or a parent
 * fragment's manager, and reports show and dismiss to one OnDlgListener.
 */
package core.mate.app;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * DialogFragment的基类，可以直接由Activity或者Fragment显示，并通知显示与消失
 */
public class CoreDlgFrag extends DialogFragment{
	private OnDlgListener onDlgListener;
	
	public interface OnDlgListener{
		void onShow(CoreDlgFrag dlgFrag);
		
		void onDismiss(CoreDlgFrag dlgFrag);
	}
	
	public void setOnDlgListener(OnDlgListener onDlgListener){
		this.onDlgListener=onDlgListener;
	}
	
	/**
	 * 以类名为tag显示在Activity中
	 */
	public void show(FragmentActivity activity){
		show(activity.getSupportFragmentManager());
	}
	
	/**
	 * 以类名为tag显示为fragment的子Fragment
	 */
	public void show(Fragment fragment){
		show(fragment.getChildFragmentManager());
	}
	
	private void show(FragmentManager manager){
		// show commits a transaction, so onShow can fire before the dialog is on screen. Calling
		// the inherited show(manager, tag) directly skips onShow, while onDismiss still fires.
		show(manager, getClass().getName());
		if(onDlgListener!=null){
			onDlgListener.onShow(this);
		}
	}
	
	@Override
	public void onDismiss(DialogInterface dialog){
		super.onDismiss(dialog);
		if(onDlgListener!=null){
			onDlgListener.onDismiss(this);
		}
	}
}
