// A small working replacement of the app's API server for running here: one device session issued by app_login.
package stubserver;

public final class Session {
    public final String sessionId;
    public final int msgId;
    public final String authKey;
    /** The signed-in user on this device session, 0 if none. */
    public int userId;

    Session(String sessionId, int msgId, String authKey) {
        this.sessionId = sessionId;
        this.msgId = msgId;
        this.authKey = authKey;
    }

    /** The authCode the client sends: md5(msgId + authKey). */
    public String authCode() {
        return Store.md5(String.valueOf(msgId) + authKey);
    }
}
