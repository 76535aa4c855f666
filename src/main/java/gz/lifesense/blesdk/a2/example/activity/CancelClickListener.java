/*
 * Cancel button handler for DeviceListActivity; finishing without setResult leaves the result as
 * RESULT_CANCELED, so MainActivity gets no address.
 */
package gz.lifesense.blesdk.a2.example.activity;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final DeviceListActivity activity;

    CancelClickListener(final DeviceListActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
