package com.gartenix.homebar.http;

import com.gartenix.homebar.model.HttpResult;

import rx.functions.Func1;

/**
 * Unwraps the payload of a reply; a reply with error != 0 becomes an ApiException.
 */
public class HttpResultFunc<T> implements Func1<HttpResult<T>, T> {

	@Override
	public T call(HttpResult<T> httpResult) {
		// Any non-zero error code fails the stream with an ApiException in place of a payload.
		if (httpResult.getError() != 0) {
			throw new ApiException(httpResult.getError());
		}
		// With error 0 the payload is returned as is, even when it is null.
		return httpResult.getResult();
	}
}
