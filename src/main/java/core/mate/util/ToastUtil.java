/*
 * Shows a short Toast through the application Context, so no activity reference is needed.
 */
package core.mate.util;

import android.widget.Toast;

import core.mate.Core;

/**
 * 以应用Context弹出短Toast
 */
public final class ToastUtil{
	
	private ToastUtil(){ }
	
	public static void show(CharSequence text){
		Toast.makeText(Core.getInstance().getAppContext(), text, Toast.LENGTH_SHORT).show();
	}
}
