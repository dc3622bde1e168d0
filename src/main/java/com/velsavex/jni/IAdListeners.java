package com.velsavex.jni;

/** How ad events reach the game; the game hands in its own. */
public interface IAdListeners {
    /**
     * Each event is one string. Banner failures carry the SDK's code and message.
     */
    void sendEvent(String event);
}
