/*
 * Stand-in for the WebSocket client library the app was built with (Autobahn|Android, served by no
 * registry): the checked exception of WebSocketConnection's connect. Only what HealthApi uses.
 */
package de.tavendo.autobahn;

public class WebSocketException extends Exception {

	private static final long serialVersionUID = 1L;

	public WebSocketException(String message) {
		super(message);
	}
}
