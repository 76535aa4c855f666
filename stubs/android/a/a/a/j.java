/*
 * Stand-in for the WebSocket client library the app was built with (shipped under shortened names,
 * served by no registry): the handler given to f's connect. Its callbacks run on the main thread;
 * api/WebSocketListener overrides them. Only what the app uses.
 */
package a.a.a;

public class j {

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
