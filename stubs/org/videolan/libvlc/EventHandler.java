// Stand-in for the old LibVLC API (not served): passes the player's events to every added handler
// as a message whose data holds "event" (and whatever else the event carries, such as "data").
package org.videolan.libvlc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class EventHandler {
    public static final int MediaPlayerBuffering = 259;
    public static final int MediaPlayerPlaying = 260;
    public static final int MediaPlayerPaused = 261;
    public static final int MediaPlayerStopped = 262;
    public static final int MediaPlayerEndReached = 265;
    public static final int MediaPlayerEncounteredError = 266;
    public static final int MediaPlayerSeekableChanged = 268;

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
