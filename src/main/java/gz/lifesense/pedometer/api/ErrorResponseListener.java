/*
 * Volley's failure callback for HealthApi requests; it does nothing, so only successful replies
 * reach DataReceiver.
 */
package gz.lifesense.pedometer.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ErrorResponseListener implements Response.ErrorListener {
	final HealthApi api;

	ErrorResponseListener(HealthApi healthApi) {
		api = healthApi;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
	}
}
