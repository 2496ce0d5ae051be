/*
 * Gives subscribers a default error handler that shows the network-error toast at most once per
 * 10000 ms, while completion and values are ignored unless a subclass overrides them.
 */
package com.gartenix.homebar.http;

import com.gartenix.openapi.utils.ToastUtil;
import com.jalvenex.homebar.R;

import rx.Subscriber;

/*
扩展Subscriber未捕获的异常处理
 */
public class HttpSubscriber extends Subscriber {

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCompleted() {

    }


    /**
     * Per instance, unlike the static lastTime in HttpMethods. A new subscriber shows its first
     * error toast.
     */
    long lastTime;

    @Override
    public void onError(Throwable e) {
        long currentTime = System.currentTimeMillis();
        // lastTime is updated on every error, so errors arriving less than 10 seconds apart keep
        // the toast suppressed.
        if (currentTime - lastTime > 10000)
            ToastUtil.show(R.string.state_network_error);
        lastTime = currentTime;
    }

    @Override
    public void onNext(Object o) {

    }

}
