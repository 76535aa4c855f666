/*
 * Volley error callback for the sync download: it only prints the error message to standard
 * output, so the receiver's listener never hears of the failure.
 */
package gz.lifesense.pedometer.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class DownloadErrorListener implements Response.ErrorListener {
    final DataReceiver receiver;

    DownloadErrorListener(DataReceiver dataReceiver) {
        receiver = dataReceiver;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        System.out.println("sorry,Error" + volleyError.getMessage());
    }
}
