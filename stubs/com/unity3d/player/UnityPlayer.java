// Stand-in for the Unity engine's player view (the engine is not part of this build): a plain FrameLayout that
// takes the host Activity's lifecycle and input calls, and keeps every UnitySendMessage, in order, for a host
// example or a test to read (getSentMessages, clearSentMessages).
package com.unity3d.player;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    /** The Activity hosting the running player; null when none runs. */
    public static Activity currentActivity;

    private static final List<Message> sentMessages = new ArrayList<Message>();

    /** One UnitySendMessage call: the GameObject, its script method and the string handed to it. */
    public static final class Message {
        public final String gameObject;
        public final String method;
        public final String message;

        Message(String gameObject, String method, String message) {
            this.gameObject = gameObject;
            this.method = method;
            this.message = message;
        }

        @Override
        public String toString() {
            return gameObject + "." + method + "(" + message + ")";
        }
    }

    /** The player settings; empty, so every lookup gives its default. */
    private final Bundle settings = new Bundle();
    private boolean running;

    public UnityPlayer(ContextWrapper context) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /** Would call the method of the GameObject's scripts with the message; here it is recorded. */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        synchronized (sentMessages) {
            sentMessages.add(new Message(gameObject, method, message));
        }
    }

    /** The messages sent to Unity so far, oldest first. */
    public static List<Message> getSentMessages() {
        synchronized (sentMessages) {
            return new ArrayList<Message>(sentMessages);
        }
    }

    public static void clearSentMessages() {
        synchronized (sentMessages) {
            sentMessages.clear();
        }
    }

    public Bundle getSettings() {
        return settings;
    }

    /**
     * Only the input flag changes here; Unity's pause() and resume() pause and resume the engine.
     */
    public void pause() {
        running = false;
    }

    public void resume() {
        running = true;
    }

    /** Stops the player for good; its Activity no longer hosts Unity. */
    public void quit() {
        running = false;
        if (currentActivity == getContext()) {
            currentActivity = null;
        }
    }

    /** No engine to re-lay out here. */
    public void configurationChanged(Configuration newConfig) {
    }

    /** No engine to hand focus to here. */
    public void windowFocusChanged(boolean hasFocus) {
    }

    /** The running player takes every input event; a paused or stopped one none. */
    public boolean injectEvent(InputEvent event) {
        return running;
    }
}
