// Stand-in for the EaseMob chat SDK (no registry serves it): posts the new-message notification of the logged-in
// account, worded and aimed by the app's EMChatOptions listeners.
package com.easemob.chat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.util.HashSet;
import java.util.Set;

public class EMNotifier {

    private static final String CHANNEL_ID = "easemob_chat";
    private static final int NOTIFICATION_ID = 0x3e3e;
    private static EMNotifier instance;

    private final Context context;

    private EMNotifier(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized EMNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new EMNotifier(context);
        }
        return instance;
    }

    /** Notifies of the newest unread message, with how many users sent how many unread messages. */
    public void notifyOnNewMsg() {
        EMMessage latest = null;
        int count = 0;
        Set<String> senders = new HashSet<String>();
        synchronized (ChatServer.LOCK) {
            ChatServer.Account account = ChatServer.current();
            if (account == null) {
                return;
            }
            for (EMConversation conversation : account.conversations.values()) {
                for (EMMessage message : conversation.getAllMessages()) {
                    if (message.unread) {
                        count++;
                        senders.add(message.getFrom());
                        if (latest == null || message.getMsgTime() >= latest.getMsgTime()) {
                            latest = message;
                        }
                    }
                }
            }
        }
        if (latest == null) {
            return;
        }

        EMChatOptions options = EMChatManager.getInstance().getChatOptions();
        OnMessageNotifyListener wording = options.getNotifyListener();
        String ticker = wording == null ? null : wording.onNewMessageNotify(latest);
        String text = wording == null ? null : wording.onLatestMessageNotify(latest, senders.size(), count);
        String title = wording == null ? null : wording.onSetNotificationTitle(latest);
        int icon = wording == null ? 0 : wording.onSetSmallIcon(latest);
        if (text == null) {
            text = latest.getFrom() + ": " + latest.getBody();
        }
        if (title == null) {
            title = String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
        }
        if (icon == 0) {
            icon = context.getApplicationInfo().icon != 0
                    ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat;
        }

        OnNotificationClickListener click = options.getClickListener();
        Intent intent = click == null ? null : click.onNotificationClick(latest);
        if (intent == null) {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Chat", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(ticker != null ? ticker : text)
                .setAutoCancel(true)
                .setWhen(latest.getMsgTime());
        if (intent != null) {
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, flags));
        }
        Notification notification = builder.build();
        manager.notify(NOTIFICATION_ID, notification);
    }
}
