/*
 * Callback for finished requests, given the request path; the JSON may be null.
 */
package gz.lifesense.pedometer.api;

import org.json.JSONObject;

public interface ResponseListener {

    public void onResponse(String path, JSONObject responseData);

}
