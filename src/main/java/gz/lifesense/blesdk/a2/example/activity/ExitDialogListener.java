/*
 * Positive-button handler for the exit dialog shown by MainActivity.onBackPressed; it finishes
 * MainActivity, whose onDestroy stops the BLE service.
 */
package gz.lifesense.blesdk.a2.example.activity;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ExitDialogListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
