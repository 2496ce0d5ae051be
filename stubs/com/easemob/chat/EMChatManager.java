// Stand-in for the EaseMob chat SDK (no registry serves it): accounts, conversations and messages of the
// in-process chat service (ChatServer). Calls and their callbacks run on the caller's thread.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

public class EMChatManager {

    private static final EMChatManager INSTANCE = new EMChatManager();

    private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
    private final List<EMEventListener> eventListeners = new ArrayList<EMEventListener>();
    private final EMChatOptions chatOptions = new EMChatOptions();

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        synchronized (ChatServer.LOCK) {
            connectionListeners.add(listener);
        }
    }

    public void registerEventListener(EMEventListener listener) {
        synchronized (ChatServer.LOCK) {
            eventListeners.add(listener);
        }
    }

    public void createAccountOnServer(String username, String password) throws EaseMobException {
        ChatServer.createAccount(username, password);
    }

    /**
     * Logs the account in; on success the connection listeners hear onConnected and then what waited for
     * the account is handed over.
     */
    public void login(String username, String password, EMCallBack callback) {
        // The real SDK logs in over the network and calls back on its own thread; here the
        // callback and the listeners run before login returns, while LOCK is held.
        synchronized (ChatServer.LOCK) {
            try {
                ChatServer.login(username, password);
            } catch (EaseMobException e) {
                callback.onError(e.getErrorCode(), e.getMessage());
                return;
            }
            callback.onSuccess();
            for (EMConnectionListener listener : new ArrayList<EMConnectionListener>(connectionListeners)) {
                listener.onConnected();
            }
            ChatServer.handOverWaiting();
        }
    }

    public void logout(EMCallBack callback) {
        ChatServer.logout();
        callback.onSuccess();
    }

    /** Everything is kept in memory, so the conversations are already loaded. */
    public void loadAllConversations() {
    }

    /**
     * The logged-in account's conversation with this user or group, made if new. With no account logged
     * in, an empty conversation that belongs to no account.
     */
    public EMConversation getConversation(String username) {
        synchronized (ChatServer.LOCK) {
            ChatServer.Account account = ChatServer.current();
            return account == null ? new EMConversation() : account.conversation(username);
        }
    }

    /**
     * Sends a message of the logged-in account: it is kept in the sender's conversation and a copy lands in
     * the receiver's store (each member's, for a group), handed over at once if the receiver is the
     * logged-in account, otherwise at its next login.
     */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        synchronized (ChatServer.LOCK) {
            List<ChatServer.Account> receivers;
            try {
                ChatServer.Account sender = ChatServer.requireCurrent();
                if (message.getFrom() == null) {
                    message.setFrom(sender.name);
                }
                message.status = EMMessage.Status.INPROGRESS;
                sender.conversation(message.getUserName()).addMessage(message);
                receivers = receivers(sender, message);
                if (message.getBody() instanceof FileMessageBody) {
                    FileMessageBody body = (FileMessageBody) message.getBody();
                    if (!body.localFile.isFile()) {
                        throw new EaseMobException(ChatServer.GENERAL_ERROR, "file not found: " + body.localFile);
                    }
                    message.progress = 100;
                    callback.onProgress(100, "uploaded");
                }
            } catch (EaseMobException e) {
                message.status = EMMessage.Status.FAIL;
                callback.onError(e.getErrorCode(), e.getMessage());
                return;
            }
            message.status = EMMessage.Status.SUCCESS;
            for (ChatServer.Account receiver : receivers) {
                ChatServer.deliverMessage(receiver, message.receivedCopy());
            }
            callback.onSuccess();
        }
    }

    private static List<ChatServer.Account> receivers(ChatServer.Account sender, EMMessage message)
            throws EaseMobException {
        List<ChatServer.Account> receivers = new ArrayList<ChatServer.Account>();
        String to = message.getTo();
        switch (message.getChatType()) {
            case Chat:
                receivers.add(ChatServer.requireAccount(to));
                break;
            case GroupChat: {
                EMGroup group = ChatServer.requireGroup(to);
                if (!group.hasMember(sender.name)) {
                    throw new EaseMobException(ChatServer.GENERAL_ERROR, sender.name + " is not in group " + to);
                }
                for (String member : group.getMembers()) {
                    ChatServer.Account account = ChatServer.account(member);
                    if (!member.equals(sender.name) && account != null && !account.blockedGroups.contains(to)) {
                        receivers.add(account);
                    }
                }
                break;
            }
            default:
                throw new EaseMobException(ChatServer.GENERAL_ERROR, "no such chat room: " + to);
        }
        return receivers;
    }

    public void markAllConversationsAsRead() {
        synchronized (ChatServer.LOCK) {
            ChatServer.Account account = ChatServer.current();
            if (account != null) {
                for (EMConversation conversation : account.conversations.values()) {
                    conversation.markAllMessagesAsRead();
                }
            }
        }
    }

    /** Empties the conversation but keeps it. */
    public void clearConversation(String username) {
        synchronized (ChatServer.LOCK) {
            ChatServer.Account account = ChatServer.current();
            if (account != null && account.conversations.containsKey(username)) {
                account.conversations.get(username).clear();
            }
        }
    }

    public void deleteConversation(String username) {
        synchronized (ChatServer.LOCK) {
            ChatServer.Account account = ChatServer.current();
            if (account != null) {
                account.conversations.remove(username);
            }
        }
    }

    public void deleteAllConversation() {
        synchronized (ChatServer.LOCK) {
            ChatServer.Account account = ChatServer.current();
            if (account != null) {
                account.conversations.clear();
            }
        }
    }

    public EMChatOptions getChatOptions() {
        return chatOptions;
    }

    /** Keeps the message in the logged-in account's store without sending it. */
    public void saveMessage(EMMessage message) {
        synchronized (ChatServer.LOCK) {
            ChatServer.Account account = ChatServer.current();
            if (account != null) {
                account.conversation(message.getUserName()).addMessage(message);
            }
        }
    }

    void fireDisconnected(int error) {
        for (EMConnectionListener listener : new ArrayList<EMConnectionListener>(connectionListeners)) {
            listener.onDisconnected(error);
        }
    }

    void fireEvent(EMNotifierEvent event) {
        for (EMEventListener listener : new ArrayList<EMEventListener>(eventListeners)) {
            listener.onEvent(event);
        }
    }
}
