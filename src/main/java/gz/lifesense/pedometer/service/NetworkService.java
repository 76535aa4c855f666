/*
 * Watches connectivity for as long as the service exists and keeps the app's network flag in step
 * with it. On a connect event while the flag is false, it reconnects the websocket, sets the flag
 * and uploads pedometer data. On disconnect it clears the flag and disconnects HealthApi.
 */
package gz.lifesense.pedometer.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import gz.lifesense.pedometer.LifesenseApplication;
import gz.lifesense.pedometer.api.HealthApi;
import gz.lifesense.pedometer.util.LogUtils;

public class NetworkService extends Service {

    private NetworkWatch networkWatch;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        networkWatch = new NetworkWatch(this);
        networkWatch.setOnNetworkWatchListener(new NetworkWatch.OnNetworkWatchListener() {
            @Override
            public void onNetworkConnect() {
                // The flag makes repeated connect events do the reconnect and upload only once
                // until a disconnect clears it.
                if(!LifesenseApplication.isNetworkConnect){
                    LogUtils.logInfo("Service","NetworkService,,onNetworkConnect");
                    // Throws ClassCastException unless the manifest's application class is
                    // LifesenseApplication.
                    LifesenseApplication application = (LifesenseApplication)getApplicationContext();
                    application.reconnectWebsocket();
                    LifesenseApplication.isNetworkConnect = true;
                    application.uploadPedometerData();
                }
            }

            @Override
            public void onNetworkDisconnect() {
                LifesenseApplication.isNetworkConnect = false;
                HealthApi.getInstance(getApplicationContext()).disconnect();
            }
        });
        networkWatch.startWatch();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logInfo("Service","NetworkService,,onDestroy");
        // Stops the watcher so its listener does not run after the service is gone.
        networkWatch.stopWatch();
    }
}
