/*
 * Shared fan-out of player events to Handlers that join with addHandler and leave with
 * removeHandler. callback posts one message per joined Handler, and each message carries its own
 * Bundle copy. All methods lock the same instance, so the list never changes in the middle of a
 * dispatch.
 */
package com.lanrivan.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * 播放事件分发：callback 把事件码放进 Bundle 的 "event"，发给每个已加入的 Handler
 */
public class EventHandler {

    private static EventHandler instance;
    private final ArrayList<Handler> handlers = new ArrayList<Handler>();

    public static synchronized EventHandler getInstance() {
        if (instance == null) {
            instance = new EventHandler();
        }
        return instance;
    }

    public synchronized void addHandler(Handler handler) {
        // A Handler that is added twice appears once and receives each event once.
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public synchronized void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

    public synchronized void callback(int event, Bundle b) {
        // Writes into the caller's Bundle, replacing any "event" value already there; a null
        // Bundle throws.
        b.putInt("event", event);
        for (Handler h : handlers) {
            Message msg = Message.obtain(h);
            msg.setData(new Bundle(b));
            // Queued on each Handler's looper, so the receivers run later, not inside callback.
            msg.sendToTarget();
        }
    }
}
