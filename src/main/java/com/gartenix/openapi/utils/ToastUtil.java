/*
 * Shows short toasts; the forms without a Context use Core's application context, and show(int)
 * resolves the resource text through that same context before delegating.
 */
package com.gartenix.openapi.utils;

import android.content.Context;
import android.widget.Toast;

import core.mate.Core;

/**
 * 短Toast。没有给出Context时以应用Context弹出
 */
public class ToastUtil {

	private ToastUtil() {
	}

	public static void show(CharSequence text) {
		show(Core.getInstance().getAppContext(), text);
	}

	public static void show(int resId) {
		Context context = Core.getInstance().getAppContext();
		show(context, context.getText(resId));
	}

	public static void show(Context context, CharSequence text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
