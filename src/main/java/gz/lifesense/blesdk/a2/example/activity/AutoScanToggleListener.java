/*
 * Toggles auto-scan: it reads the controller's current mode and passes the opposite to
 * MainActivity.applyAutoScan, which relabels the button and starts or stops scanning.
 */
package gz.lifesense.blesdk.a2.example.activity;

import android.view.View;

import gz.lifesense.blesdk.a2.common.A2Controller;

/**
 * 切换自动扫描
 */
class AutoScanToggleListener implements View.OnClickListener {
    final MainActivity activity;

    AutoScanToggleListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.applyAutoScan(!A2Controller.getInstance().isAutoScanMode());

    }

}
