/*
 * Single-method result callback; SimpleCallback adds null filtering and null-tolerant dispatch.
 */
package core.mate.util;

/**
 * 异步结果的回调
 */
public interface Callback<Result>{
	void onCall(Result result);
}
