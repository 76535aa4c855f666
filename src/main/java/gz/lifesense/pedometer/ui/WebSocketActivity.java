/*
 * Shows the activity_websocket layout and nothing else; it holds no state and opens no connection.
 */
package gz.lifesense.pedometer.ui;

import android.app.Activity;
import android.os.Bundle;

import gz.lifesense.pedometer.R;

/**
 * The screen behind DeviceNotExitActivity's always hidden WebSocket button; it only shows its
 * title.
 */
public class WebSocketActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_websocket);
	}
}
