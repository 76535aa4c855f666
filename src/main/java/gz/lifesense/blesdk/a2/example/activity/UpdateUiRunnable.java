/*
 * Runnable that MainActivity posts with runOnUiThread so updateUiState touches its views on the UI
 * thread.
 */
package gz.lifesense.blesdk.a2.example.activity;

class UpdateUiRunnable implements Runnable {
    final MainActivity activity;

    UpdateUiRunnable(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.updateUiState();
    }
}
