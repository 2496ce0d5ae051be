// Stand-in for the EaseMob chat SDK (no registry serves it): result callback of a chat call.
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
