/*
 * Wraps a receiver for the connectivity-change broadcast. startWatch registers it on the given
 * context, and each broadcast becomes a connect or disconnect call on the single listener.
 * stopWatch must follow a startWatch on the same context, because unregistering a receiver that is
 * not registered throws IllegalArgumentException.
 */
package gz.lifesense.pedometer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Watches the connectivity broadcast and tells its listener whether a network is up.
 */
public class NetworkWatch {

    public interface OnNetworkWatchListener {
        void onNetworkConnect();

        void onNetworkDisconnect();
    }

    private final Context context;
    private OnNetworkWatchListener listener;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are ignored while no listener is set, so a listener set after startWatch
            // hears only later changes.
            if (listener == null) {
                return;
            }
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // No active network gives null, which counts as disconnected. So does a network that
            // exists but is not yet connected.
            if (info != null && info.isConnected()) {
                listener.onNetworkConnect();
            } else {
                listener.onNetworkDisconnect();
            }
        }
    };

    public NetworkWatch(Context context) {
        this.context = context;
    }

    public void setOnNetworkWatchListener(OnNetworkWatchListener listener) {
        this.listener = listener;
    }

    public void startWatch() {
        // This broadcast is sticky, so registering delivers the last one at once and the listener
        // hears the current state right after startWatch.
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void stopWatch() {
        context.unregisterReceiver(receiver);
    }
}
