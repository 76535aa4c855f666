/*
 * Runnable that, when run, makes the receiver download the pedometer file and does nothing else.
 */
package gz.lifesense.pedometer.api;

class PendingDataDownloader implements Runnable {
    final DataReceiver receiver;

    PendingDataDownloader(DataReceiver dataReceiver) {
        receiver = dataReceiver;
    }

    @Override
    public void run() {
        receiver.downloadPedometerFile();
    }
}
