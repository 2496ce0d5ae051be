// Stand-in for the EaseMob chat SDK (no registry serves it): start-up of the in-process chat service.
package com.easemob.chat;

import android.content.Context;

public class EMChat {

    private static final EMChat INSTANCE = new EMChat();

    private boolean debugMode;
    private boolean appInited;
    private boolean autoLogin = true;

    public static EMChat getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the service for the app. A session still open from before is kept only with auto login on;
     * events wait until setAppInited.
     */
    public void init(Context context) {
        synchronized (ChatServer.LOCK) {
            appInited = false;
            // A session here lasts only as long as the process; the real SDK keeps the login
            // across restarts.
            if (!autoLogin && ChatServer.currentUser() != null) {
                ChatServer.logout();
            }
        }
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /** The app's listeners are in place: hand over what waited for the logged-in account. */
    public void setAppInited() {
        synchronized (ChatServer.LOCK) {
            appInited = true;
            ChatServer.handOverWaiting();
        }
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    boolean isDebugMode() {
        return debugMode;
    }

    boolean isAppInited() {
        return appInited;
    }
}
