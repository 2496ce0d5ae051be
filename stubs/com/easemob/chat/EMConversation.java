// Stand-in for the EaseMob chat SDK (no registry serves it): the messages the logged-in account has with one
// user or in one group, oldest first. Everything is kept in memory, so "loading from the DB" pages through
// this list.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    EMConversation() {
    }

    /** Adds the message unless one with the same id is already here. */
    public void addMessage(EMMessage message) {
        synchronized (ChatServer.LOCK) {
            if (indexOf(message.getMsgId()) < 0) {
                messages.add(message);
            }
        }
    }

    public List<EMMessage> getAllMessages() {
        synchronized (ChatServer.LOCK) {
            return new ArrayList<EMMessage>(messages);
        }
    }

    /** Up to pageSize messages older than startMsgId (the newest ones if it is not found), oldest first. */
    public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        synchronized (ChatServer.LOCK) {
            int end = indexOf(startMsgId);
            if (end < 0) {
                end = messages.size();
            }
            int start = Math.max(0, end - pageSize);
            return new ArrayList<EMMessage>(messages.subList(start, end));
        }
    }

    public List<EMMessage> loadMoreGroupMsgFromDB(String startMsgId, int pageSize) {
        return loadMoreMsgFromDB(startMsgId, pageSize);
    }

    public int getUnreadMsgCount() {
        synchronized (ChatServer.LOCK) {
            int count = 0;
            for (EMMessage message : messages) {
                if (message.unread) {
                    count++;
                }
            }
            return count;
        }
    }

    public void markAllMessagesAsRead() {
        synchronized (ChatServer.LOCK) {
            for (EMMessage message : messages) {
                message.unread = false;
            }
        }
    }

    public int getMsgCount() {
        synchronized (ChatServer.LOCK) {
            return messages.size();
        }
    }

    public void removeMessage(String msgId) {
        synchronized (ChatServer.LOCK) {
            int index = indexOf(msgId);
            if (index >= 0) {
                messages.remove(index);
            }
        }
    }

    void clear() {
        synchronized (ChatServer.LOCK) {
            messages.clear();
        }
    }

    private int indexOf(String msgId) {
        for (int i = 0; i < messages.size(); i++) {
            String id = messages.get(i).getMsgId();
            if (id != null && id.equals(msgId)) {
                return i;
            }
        }
        return -1;
    }
}
