/*
 * Every hook is an empty default, so a subclass overrides only the outcomes it cares about and the
 * rest do nothing.
 */
package com.gartenix.openapi.net;

import org.xutils.common.Callback;

/**
 * {@link AIIRequest}的回调，index为发出请求时给的请求标识。回调在主线程。
 * 子类按需覆写
 */
public class AIIResponseCallback<T> {

	/**
	 * @param content 服务器回复的原文
	 */
	public void onSuccess(String content, int index) {
	}

	public void onError(Throwable ex, boolean isOnCallback, int index) {
	}

	public void onCancelled(Callback.CancelledException cex, int index) {
	}

	/**
	 * 成功、失败、取消之后都会调用
	 */
	public void onFinished(int index) {
	}
}
