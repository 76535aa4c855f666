/*
 * Volley error callback for image requests: it only prints the error message to standard output
 * and does not notify the receiver's listener.
 */
package gz.lifesense.pedometer.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ImageErrorListener implements Response.ErrorListener {
    final DataReceiver receiver;

    ImageErrorListener(DataReceiver dataReceiver) {
        receiver = dataReceiver;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        System.out.println("Error--ImageRequest" + volleyError.getMessage());
    }
}
