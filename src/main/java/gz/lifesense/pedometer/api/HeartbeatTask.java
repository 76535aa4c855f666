/*
 * A timer job that WebSocketListener.onOpen schedules once a minute. Each run sends a "nop" action
 * over the WebSocket, but only when ApiUtils reports a network.
 */
package gz.lifesense.pedometer.api;

import gz.lifesense.pedometer.util.ApiUtils;

import java.util.TimerTask;

class HeartbeatTask extends TimerTask {
	final WebSocketListener listener;

	HeartbeatTask(WebSocketListener webSocketListener) {
		listener = webSocketListener;
	}

	@Override
	public void run() {
		boolean isConnected = ApiUtils.isNetworkAvailable(HealthApi.appContext);
		if (isConnected) {
			listener.api.sendWebSocketMessage(ApiConstants.actionNop);
		}
	}
}
