/*
 * Broadcast receiver that MainActivity registers in onCreate for bond-state and adapter-state
 * changes and unregisters in onDestroy; it keeps a reference to that activity.
 */
package gz.lifesense.blesdk.a2.example.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MainReceiver extends BroadcastReceiver {
    final MainActivity activity;

    MainReceiver(final MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();

    }
}
