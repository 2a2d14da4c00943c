// Stand-in for the old LibVLC API (not served): passes the player's events to every added handler
// as a message whose data holds "event" (and whatever else the event carries, such as "data").
package org.videolan.libvlc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class EventHandler {
    static final int MediaPlayerBuffering = 259;
    static final int MediaPlayerPlaying = 260;
    static final int MediaPlayerPaused = 261;
    static final int MediaPlayerStopped = 262;
    static final int MediaPlayerEndReached = 265;
    static final int MediaPlayerEncounteredError = 266;
    static final int MediaPlayerSeekableChanged = 268;

    private static final EventHandler instance = new EventHandler();

    private final List<Handler> handlers = new ArrayList<Handler>();

    public static EventHandler getInstance() {
        return instance;
    }

    public synchronized void addHandler(Handler handler) {
        if (!handlers.contains(handler))
            handlers.add(handler);
    }

    public synchronized void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

    public synchronized void callback(int event, Bundle b) {
        b.putInt("event", event);
        for (Handler h : handlers) {
            Message msg = Message.obtain();
            msg.setData(new Bundle(b));
            h.sendMessage(msg);
        }
    }
}
