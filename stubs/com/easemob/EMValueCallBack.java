// Stand-in for the EaseMob chat SDK (no registry serves it): callback of a chat call that returns a value.
package com.easemob;

public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
