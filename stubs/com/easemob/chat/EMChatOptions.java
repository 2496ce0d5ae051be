// Stand-in for the EaseMob chat SDK (no registry serves it): the app's notification settings, read by EMNotifier.
package com.easemob.chat;

public class EMChatOptions {

    private OnMessageNotifyListener notifyListener;
    private OnNotificationClickListener clickListener;

    public void setNotifyText(OnMessageNotifyListener listener) {
        notifyListener = listener;
    }

    public void setOnNotificationClickListener(OnNotificationClickListener listener) {
        clickListener = listener;
    }

    OnMessageNotifyListener getNotifyListener() {
        return notifyListener;
    }

    OnNotificationClickListener getClickListener() {
        return clickListener;
    }
}
