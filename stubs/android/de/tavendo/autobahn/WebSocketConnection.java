/*
 * Stand-in for the WebSocket client library the app was built with (Autobahn|Android, served by no
 * registry): the connection HealthApi uses, with only the members it calls, handing on to
 * org.java-websocket's WebSocketClient. The handler's callbacks are delivered on the main thread.
 */
package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;

import java.net.URI;
import java.net.URISyntaxException;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.enums.ReadyState;
import org.java_websocket.handshake.ServerHandshake;

public class WebSocketConnection {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private WebSocketClient client;

	public void connect(String uri, final WebSocketConnectionHandler handler) throws WebSocketException {
		URI serverUri;
		try {
			serverUri = new URI(uri);
		} catch (URISyntaxException e) {
			throw new WebSocketException(e.getMessage());
		}
		client = new WebSocketClient(serverUri) {
			@Override
			public void onOpen(ServerHandshake handshake) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						handler.onOpen();
					}
				});
			}

			@Override
			public void onMessage(final String message) {
				// Binary frames are dropped: onBinaryMessage is never called, unlike in Autobahn.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						handler.onTextMessage(message);
					}
				});
			}

			@Override
			public void onClose(final int code, final String reason, boolean remote) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// code is Java-WebSocket's close code, such as 1000 or 1006, not one of
						// Autobahn's own CLOSE_ constants.
						handler.onClose(code, reason);
					}
				});
			}

			@Override
			public void onError(Exception ex) {
				// onClose follows every failure.
			}
		};
		client.connect();
	}

	/** Connecting or open. */
	public boolean isConnected() {
		return client != null && (client.isOpen() || client.getReadyState() == ReadyState.NOT_YET_CONNECTED);
	}

	public void disconnect() {
		if (client != null) {
			client.close();
		}
	}

	/** Dropped when the connection is not open. */
	public void sendTextMessage(String payload) {
		if (client != null && client.isOpen()) {
			client.send(payload);
		}
	}
}
