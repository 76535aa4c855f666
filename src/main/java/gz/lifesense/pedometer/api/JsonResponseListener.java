/*
 * Volley's success callback. It keeps the service path the request was sent on and passes each
 * non-null JSON reply, with that path and the application context, to the shared DataReceiver.
 */
package gz.lifesense.pedometer.api;

import com.android.volley.Response;

import org.json.JSONObject;

class JsonResponseListener implements Response.Listener<JSONObject> {
	final HealthApi api;
	private final String actionPath;

	JsonResponseListener(HealthApi healthApi,String path) {
		api = healthApi;
		actionPath = path;
	}

	public void deliver(JSONObject jsonObject) {
		if (jsonObject != null) {
			HealthApi.responseHandler.receiveData(jsonObject, HealthApi.appContext, actionPath);
		}
	}


	@Override
	public void onResponse(JSONObject jsonObject) {
		deliver(jsonObject);
	}
}
