/*
 * Stand-in for the WebSocket client library the app was built with (Autobahn|Android, served by no
 * registry): the handler given to WebSocketConnection's connect. Its callbacks run on the main thread;
 * api/WebSocketListener overrides them. Only what the app uses.
 */
package de.tavendo.autobahn;

public class WebSocketConnectionHandler {

	public void onOpen() {
	}

	public void onClose(int code, String reason) {
	}

	public void onTextMessage(String payload) {
	}

	public void onRawTextMessage(byte[] payload) {
	}

	public void onBinaryMessage(byte[] payload) {
	}
}
