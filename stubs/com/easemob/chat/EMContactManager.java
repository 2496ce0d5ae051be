// Stand-in for the EaseMob chat SDK (no registry serves it): holds the contact listener. The plug-in calls no
// member that adds, accepts or deletes contacts, so no contact event is ever raised here.
package com.easemob.chat;

public class EMContactManager {

    private static final EMContactManager INSTANCE = new EMContactManager();

    private EMContactListener contactListener;

    public static EMContactManager getInstance() {
        return INSTANCE;
    }

    public void setContactListener(EMContactListener listener) {
        contactListener = listener;
    }
}
