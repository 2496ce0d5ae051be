// Stand-in for the EaseMob chat service, which can't be had here: a small in-process server behind the SDK
// stand-in. It keeps every account with its own message store, the groups, and what waits for an account:
// in one process one account is logged in at a time, so messages and events for another account are stored
// and handed over when that account logs in (and the app has called EMChat.setAppInited). What the service does
// on its own side, removing an account or taking its login on another device, is public for a host example or a
// test to play; the session here then ends and the connection listeners hear onDisconnected.
package com.easemob.chat;

import android.util.Log;

import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ChatServer {

    static final Object LOCK = new Object();

    // Error codes. Those the app's code tells apart have the numbers it checks for: a taken name on registration,
    // and a session ended because the account was removed or logged in on another device.
    static final int GENERAL_ERROR = 1;
    static final int INVALID_USER_NAME = 101;
    static final int INVALID_PASSWORD = 102;
    static final int USER_NOT_LOGIN = 201;
    static final int USER_AUTHENTICATION_FAILED = 202;
    static final int USER_ALREADY_EXIST = -1015;
    static final int USER_NOT_FOUND = 204;
    static final int CONNECTION_CONFLICT = -1014;
    static final int USER_REMOVED = -1023;

    private static final String TAG = "EaseMobStandIn";

    static final class Account {
        final String name;
        final String password;
        final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
        /** Groups whose messages this account does not take. */
        final Set<String> blockedGroups = new HashSet<String>();
        /** Messages received while away; handed over together as one EventOfflineMessage. */
        final List<EMMessage> offlineMessages = new ArrayList<EMMessage>();
        /** Other events waiting for this account, in order. */
        final List<Runnable> pendingEvents = new ArrayList<Runnable>();

        Account(String name, String password) {
            this.name = name;
            this.password = password;
        }

        EMConversation conversation(String username) {
            EMConversation conversation = conversations.get(username);
            if (conversation == null) {
                conversation = new EMConversation();
                conversations.put(username, conversation);
            }
            return conversation;
        }
    }

    /**
     * Accounts, messages and groups live only in static memory and are lost when the process ends,
     * unlike the real service, which keeps them.
     */
    private static final Map<String, Account> accounts = new HashMap<String, Account>();
    private static final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
    private static String currentUser;
    private static long lastGroupId = System.currentTimeMillis();

    private ChatServer() {
    }

    static String currentUser() {
        synchronized (LOCK) {
            return currentUser;
        }
    }

    /** The logged-in account, or null. */
    static Account current() {
        synchronized (LOCK) {
            return currentUser == null ? null : accounts.get(currentUser);
        }
    }

    static Account requireCurrent() throws EaseMobException {
        Account account = current();
        if (account == null) {
            throw new EaseMobException(USER_NOT_LOGIN, "no account is logged in");
        }
        return account;
    }

    static Account account(String name) {
        synchronized (LOCK) {
            return accounts.get(name);
        }
    }

    static Account requireAccount(String name) throws EaseMobException {
        Account account = account(name);
        if (account == null) {
            throw new EaseMobException(USER_NOT_FOUND, "no such user: " + name);
        }
        return account;
    }

    static void createAccount(String name, String password) throws EaseMobException {
        if (name == null || name.isEmpty()) {
            throw new EaseMobException(INVALID_USER_NAME, "user name is empty");
        }
        if (password == null || password.isEmpty()) {
            throw new EaseMobException(INVALID_PASSWORD, "password is empty");
        }
        synchronized (LOCK) {
            if (accounts.containsKey(name)) {
                throw new EaseMobException(USER_ALREADY_EXIST, "user already exists: " + name);
            }
            accounts.put(name, new Account(name, password));
        }
        log("account created: " + name);
    }

    /** Checks the password and makes the account the logged-in one, ending any other account's session. */
    static void login(String name, String password) throws EaseMobException {
        if (name == null || name.isEmpty()) {
            throw new EaseMobException(INVALID_USER_NAME, "user name is empty");
        }
        if (password == null || password.isEmpty()) {
            throw new EaseMobException(INVALID_PASSWORD, "password is empty");
        }
        synchronized (LOCK) {
            Account account = requireAccount(name);
            if (!account.password.equals(password)) {
                throw new EaseMobException(USER_AUTHENTICATION_FAILED, "wrong password for " + name);
            }
            currentUser = name;
        }
        log("logged in: " + name);
    }

    /** The service removes the account; its session here, if it has one, ends. */
    public static void removeAccount(String name) {
        synchronized (LOCK) {
            accounts.remove(name);
            endSession(name, USER_REMOVED);
        }
    }

    /** The account logs in on another device; its session here, if it has one, ends. */
    public static void logInElsewhere(String name) {
        synchronized (LOCK) {
            endSession(name, CONNECTION_CONFLICT);
        }
    }

    private static void endSession(String name, int error) {
        if (name.equals(currentUser)) {
            log("session ended: " + name + " (" + error + ")");
            currentUser = null;
            EMChatManager.getInstance().fireDisconnected(error);
        }
    }

    static void logout() {
        synchronized (LOCK) {
            log("logged out: " + currentUser);
            currentUser = null;
        }
    }

    /** Whether events for the account are handed over now rather than kept. */
    static boolean isOnline(Account account) {
        synchronized (LOCK) {
            return account.name.equals(currentUser) && EMChat.getInstance().isAppInited();
        }
    }

    /** Stores a received message in the account's conversation and hands it over now or at its next login. */
    static void deliverMessage(Account to, EMMessage message) {
        synchronized (LOCK) {
            to.conversation(message.getUserName()).addMessage(message);
            log("message " + message.getMsgId() + " from " + message.getFrom() + " to " + to.name);
            if (isOnline(to)) {
                markDelivered(message);
                EMChatManager.getInstance().fireEvent(
                        new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message));
            } else {
                to.offlineMessages.add(message);
            }
        }
    }

    /** Runs the event now if the account is online, otherwise keeps it for its next login. */
    static void deliverEvent(Account to, Runnable event) {
        synchronized (LOCK) {
            if (isOnline(to)) {
                event.run();
            } else {
                to.pendingEvents.add(event);
            }
        }
    }

    /** Hands the logged-in account the messages and events that waited for it. */
    static void handOverWaiting() {
        synchronized (LOCK) {
            Account account = current();
            if (account == null || !isOnline(account)) {
                return;
            }
            if (!account.offlineMessages.isEmpty()) {
                List<EMMessage> messages = new ArrayList<EMMessage>(account.offlineMessages);
                account.offlineMessages.clear();
                for (EMMessage message : messages) {
                    markDelivered(message);
                }
                EMChatManager.getInstance().fireEvent(
                        new EMNotifierEvent(EMNotifierEvent.Event.EventOfflineMessage, messages));
            }
            List<Runnable> events = new ArrayList<Runnable>(account.pendingEvents);
            account.pendingEvents.clear();
            for (Runnable event : events) {
                event.run();
            }
        }
    }

    private static void markDelivered(EMMessage message) {
        if (message.original != null) {
            message.original.isDelivered = true;
        }
    }

    static EMGroup group(String groupId) {
        synchronized (LOCK) {
            return groups.get(groupId);
        }
    }

    static EMGroup requireGroup(String groupId) throws EaseMobException {
        EMGroup group = group(groupId);
        if (group == null) {
            throw new EaseMobException(GENERAL_ERROR, "no such group: " + groupId);
        }
        return group;
    }

    static List<EMGroup> allGroups() {
        synchronized (LOCK) {
            return new ArrayList<EMGroup>(groups.values());
        }
    }

    static void addGroup(EMGroup group) {
        synchronized (LOCK) {
            groups.put(group.getGroupId(), group);
        }
    }

    static void removeGroup(String groupId) {
        synchronized (LOCK) {
            groups.remove(groupId);
        }
    }

    static String newGroupId() {
        synchronized (LOCK) {
            return String.valueOf(++lastGroupId);
        }
    }

    static void log(String text) {
        if (EMChat.getInstance().isDebugMode()) {
            Log.d(TAG, text);
        }
    }
}
