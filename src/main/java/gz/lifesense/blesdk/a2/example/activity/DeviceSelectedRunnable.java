/*
 * Connects the activity's device through the shared A2Controller. Pairing or reading is not
 * decided here; it comes from the controller's isPairMode at run time.
 */
package gz.lifesense.blesdk.a2.example.activity;

import gz.lifesense.blesdk.a2.common.A2Controller;

/**
 * Connects the scale picked in DeviceListActivity, pairing it or reading its data as the button
 * that opened the list chose.
 */
class DeviceSelectedRunnable implements Runnable {
    final MainActivity activity;

    DeviceSelectedRunnable(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        A2Controller controller = A2Controller.getInstance();
        // activity.device is read when the runnable runs, not when it is built, so it must be set
        // before this executes.
        controller.connect(this.activity.getApplicationContext(), this.activity.device,
                controller.isPairMode());
    }
}
