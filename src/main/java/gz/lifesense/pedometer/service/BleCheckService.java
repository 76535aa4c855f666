/*
 * Background service that does no work and refuses binding by returning null.
 */
package gz.lifesense.pedometer.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BleCheckService extends Service{


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
