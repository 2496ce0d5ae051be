// Stand-in for the EaseMob chat SDK (no registry serves it): one chat message, as sent by the logged-in account
// or as received into its store. The enums' order is what Unity gets (the plug-in sends ordinals); ChatType
// follows the plug-in's own numbering (0 Chat, 1 ChatRoom, 2 GroupChat).
package com.easemob.chat;

import java.util.UUID;

public class EMMessage {

    public enum Type {
        TXT, VOICE, IMAGE, LOCATION, FILE
    }

    public enum ChatType {
        Chat, ChatRoom, GroupChat
    }

    public enum Status {
        SUCCESS, FAIL, INPROGRESS, CREATE
    }

    public enum Direct {
        SEND, RECEIVE
    }

    /** Read by the receiver (no read receipts are sent here, so it stays false). */
    public boolean isAcked;
    /** The message has reached the receiver's device. */
    public boolean isDelivered;
    /** Upload progress of a file message, 0 to 100. */
    public int progress;
    public Status status = Status.CREATE;
    public Direct direct;

    private final Type type;
    private ChatType chatType = ChatType.Chat;
    private MessageBody body;
    private String from;
    private String to;
    private String msgId;
    private long msgTime;

    /** Received and not yet marked read. */
    boolean unread;
    /** For a received copy: the sender's message. */
    EMMessage original;

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
        this.msgTime = System.currentTimeMillis();
    }

    /** A message from the logged-in account, with a new id. */
    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.SEND);
        message.from = ChatServer.currentUser();
        message.msgId = UUID.randomUUID().toString();
        return message;
    }

    /** A received message; the caller sets its sender, receiver and id. It counts as unread. */
    public static EMMessage createReceiveMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.RECEIVE);
        message.unread = true;
        return message;
    }

    /** The copy of a sent message that lands in a receiver's store. */
    EMMessage receivedCopy() {
        EMMessage copy = new EMMessage(type, Direct.RECEIVE);
        copy.chatType = chatType;
        copy.body = body;
        copy.from = from;
        copy.to = to;
        copy.msgId = msgId;
        copy.msgTime = msgTime;
        copy.progress = progress;
        copy.status = Status.SUCCESS;
        copy.unread = true;
        copy.original = this;
        return copy;
    }

    public Type getType() {
        return type;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    /** Sets the receiver: a user name, or a group id for a group message. */
    public void setReceipt(String to) {
        this.to = to;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    /**
     * The conversation this message belongs to: the group id of a group message, otherwise the other party
     * (the receiver of a sent message, the sender of a received one).
     */
    public String getUserName() {
        if (chatType != ChatType.Chat || direct == Direct.SEND) {
            return to;
        }
        return from;
    }
}
