package com.nf.notification;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands named calls to the listener that subscribed under that name.
 */
public class NFNotification {
    public interface Listener {
        String onNotify(String type, String params);
    }

    private static final NFNotification instance = new NFNotification();
    private final Map<String, Listener> listeners = new HashMap<>();

    public static NFNotification getInstance() {
        return instance;
    }

    public void subscribe(String name, Listener listener) {
        listeners.put(name, listener);
    }

    public void push(String name, String type, String params) {
        pushGetString(name, type, params);
    }

    /** The answer of the listener subscribed under name, or "" when none is. */
    public String pushGetString(String name, String type, String params) {
        Listener listener = listeners.get(name);
        return listener == null ? "" : listener.onNotify(type, params);
    }
}
