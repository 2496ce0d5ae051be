// Stand-in for the EaseMob chat SDK (no registry serves it): lets the app word the new-message notification;
// a null text or a 0 icon leaves the default.
package com.easemob.chat;

public interface OnMessageNotifyListener {
    String onNewMessageNotify(EMMessage message);

    String onLatestMessageNotify(EMMessage message, int fromUsersNum, int messageNum);

    String onSetNotificationTitle(EMMessage message);

    int onSetSmallIcon(EMMessage message);
}
