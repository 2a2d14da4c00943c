// Stand-in for the old LibVLC API (not served): the exception its set-up calls declare.
package org.videolan.libvlc;

public class LibVlcException extends Exception {
    public LibVlcException() {
    }

    public LibVlcException(String message) {
        super(message);
    }
}
