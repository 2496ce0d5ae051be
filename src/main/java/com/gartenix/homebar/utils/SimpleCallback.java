/*
 * Abstract one-method callback; invokeAll passes one result to each given callback in order,
 * treating a null array as empty.
 */
package com.gartenix.homebar.utils;

public abstract class SimpleCallback<Result> {

    public abstract void onCall(Result result);


    public static <T> void invokeAll(T result, SimpleCallback<T>... callbacks) {
        int length = callbacks != null ? callbacks.length : 0;
        for (int i = 0; i < length; i++) {
            callbacks[i].onCall(result);
        }
    }
}
