/*
 * Stand-in for the live push SDK (not served): camera capture, encoding and the streaming session
 * are a device's and a server's job and are not rebuilt. The stand-in only opens the TCP
 * connection to the live server named by the push url (host and port; 1935 when none is given),
 * holds it while "pushing", and tells its listener, on the main thread, that the push started,
 * failed (no connection) or ended (connection closed by the server or by stop()).
 */
package com.live.push;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

public class StreamPusher {
	public interface Listener {
		void onPushStarted();

		void onPushFailed(String reason);

		void onPushEnded();
	}

	private static final int DEFAULT_PORT = 1935;
	private static final int CONNECT_TIMEOUT_MS = 5000;
	private static final int IDLE = 0, CONNECTING = 1, PUSHING = 2, OVER = 3;

	private final SurfaceView preview;
	private final Listener listener;
	private final Handler main = new Handler(Looper.getMainLooper());
	/** Read and changed on the main thread only. */
	private int state = IDLE;
	private volatile Socket socket;

	/** preview: the camera preview of the push; it keeps the screen on while the push runs. */
	public StreamPusher(SurfaceView preview, Listener listener) {
		this.preview = preview;
		this.listener = listener;
	}

	/** Starts the push to url (for example rtmp://host:port/app/stream); call on the main thread. */
	public void start(String url) {
		if (state != IDLE) {
			return;
		}
		state = CONNECTING;
		final URI uri = URI.create(url);
		final int port = uri.getPort() == -1 ? DEFAULT_PORT : uri.getPort();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Socket s = new Socket();
				try {
					s.connect(new InetSocketAddress(uri.getHost(), port), CONNECT_TIMEOUT_MS);
				} catch (final IOException e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							failed(e.toString());
						}
					});
					return;
				}
				socket = s;
				main.post(new Runnable() {
					@Override
					public void run() {
						connected();
					}
				});
				try {
					InputStream in = s.getInputStream();
					while (in.read() != -1) {
					}
				} catch (IOException e) {
					// closed by stop() or broken: either way the connection is gone
				}
				main.post(new Runnable() {
					@Override
					public void run() {
						closed();
					}
				});
			}
		}, "stream-push").start();
	}

	/** Ends the push; the listener hears onPushEnded when it was starting or running. */
	public void stop() {
		if (state != CONNECTING && state != PUSHING) {
			return;
		}
		state = OVER;
		close();
		listener.onPushEnded();
	}

	private void connected() {
		if (state != CONNECTING) {
			close();
			return;
		}
		state = PUSHING;
		preview.setKeepScreenOn(true);
		listener.onPushStarted();
	}

	private void failed(String reason) {
		if (state != CONNECTING) {
			return;
		}
		state = OVER;
		listener.onPushFailed(reason);
	}

	private void closed() {
		if (state != PUSHING) {
			return;
		}
		state = OVER;
		close();
		listener.onPushEnded();
	}

	private void close() {
		preview.setKeepScreenOn(false);
		Socket s = socket;
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}
}
