/*
 * Handles the push WebSocket that HealthApi.connectWebSocket opens. On open it sends login or
 * reconnect and restarts the one-minute heartbeat through HealthApi's fields. On close it may
 * reconnect. Text messages carrying an action either trigger a record download or, when the
 * account has logged in on another phone, end the app and open the login screen.
 */
package gz.lifesense.pedometer.api;

import android.content.Intent;
import android.widget.Toast;

import de.tavendo.autobahn.WebSocketConnectionHandler;

import gz.lifesense.pedometer.util.ApiUtils;
import gz.lifesense.pedometer.util.LogUtils;
import gz.lifesense.pedometer.ui.LoginActivity;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

class WebSocketListener extends WebSocketConnectionHandler {
	final HealthApi api;
	/**
	 * True when this connection replaces a dropped one; it makes onOpen send reconnect instead of
	 * login.
	 */
	private final boolean reconnect;

	WebSocketListener(HealthApi healthApi,boolean reconnect) {
		api = healthApi;
		this.reconnect = reconnect;
	}

	@Override
	public void onBinaryMessage(byte[] data) {
		LogUtils.logInfo("Websocket", "onBinaryMessage size="+data.length);
	}

	@Override
	public void onClose(int code, String reason) {
		LogUtils.logInfo("Websocket", "onClose reason="+reason);
		// Reconnecting needs all three: a network, no earlier HealthApi.disconnect (which sets
		// closed), and a connection that had opened. A first connect that never opened is
		// therefore not retried here.
		if (ApiUtils.isNetworkAvailable(HealthApi.appContext)) {
			if (!api.closed) {
				LogUtils.logInfo("websocket","webSocketconnect  onClose");
				if (api.webSocketConnected) {
					api.connectWebSocket(true);
				}
			}
		}
		// This is cleared after the check above, so it must stay below it.
		api.webSocketConnected = false;
	}

	@Override
	public void onOpen() {
		LogUtils.logInfo("Websocket","onOpen");
		api.webSocketConnected = true;
		if(reconnect){
			api.sendWebSocketMessage(ApiConstants.actionReconnect);
		} else {
			api.sendWebSocketMessage(ApiConstants.actionLogin);
		}
		api.closed = false;

		// Any earlier timer and task are cancelled before new ones are made, so repeated opens
		// never leave two heartbeats running.
		if (api.heartbeatTimer != null) {
			api.heartbeatTimer.cancel();
			api.heartbeatTimer = null;
		}

		if (api.heartbeatTask != null) {
			api.heartbeatTask.cancel();
			api.heartbeatTask = null;
		}

		api.heartbeatTimer = new Timer();
		api.heartbeatTask = new HeartbeatTask(this);

		// The first beat comes after 60000 ms, then one every 60000 ms.
		api.heartbeatTimer.schedule(api.heartbeatTask,60*1000,60*1000);

	}

	@Override
	public void onRawTextMessage(byte[] payload) {
		LogUtils.logInfo("Websocket", "onTextMessage size=="+payload.length);
	}

	@Override
	public void onTextMessage(String payload) {
		LogUtils.logInfo("Websocket", "onTextMessage=="+payload);
		String action = "";
		// Only payloads that contain the text "action" are parsed; anything else is just logged.
		if (payload.contains("action")) {
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(payload);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				action = jsonObject.getString("action");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if(action.equalsIgnoreCase(ApiConstants.actionNewData)) {
				api.downloadSyncRecords();
			}else if(action.equalsIgnoreCase(ApiConstants.actionLoginEvent)) {
				String sessionId = null;
				try {
					sessionId = (String) jsonObject.get("sessionId");
					LogUtils.logInfo("AALoginActivity","websocket,,,sessionId===="+sessionId);
					LogUtils.logInfo("AALoginActivity","websocket,,,shareManager.getSessionId()==="+api.shareManager.getSessionId());
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// A loginevent counts as a login elsewhere only when its sessionId matches the one
				// this phone holds.
				if (sessionId.equalsIgnoreCase(api.shareManager.getSessionId())) {
					showOtherDeviceLoginAndExit();

				}

			}else if(action.equals(ApiConstants.actionOtherDeviceLogin)){

				showOtherDeviceLoginAndExit();

			}else if(action.equalsIgnoreCase(ApiConstants.actionNop)) {

			}else if(action.equals(ApiConstants.actionNopSuccess)){

			}
		}
	}

	private void showOtherDeviceLoginAndExit() {
		Toast.makeText(HealthApi.appContext, "该帐号已在其他手机登录", Toast.LENGTH_LONG).show();
		api.application.exitProgram(HealthApi.appContext.getClass());
		Intent intent = new Intent(HealthApi.appContext, LoginActivity.class);
		// appContext is the Application, not an Activity, and Android requires a new task to start
		// an activity from such a context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		HealthApi.appContext.startActivity(intent);
	}

}
