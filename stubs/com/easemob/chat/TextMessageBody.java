// Stand-in for the EaseMob chat SDK (no registry serves it): text content.
package com.easemob.chat;

public class TextMessageBody extends MessageBody {

    private final String message;

    public TextMessageBody(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "txt:" + message;
    }
}
