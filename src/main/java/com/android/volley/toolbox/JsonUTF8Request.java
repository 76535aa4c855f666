/*
 * Reads a reply as one JSON object, always decoding the bytes as UTF-8. The method, the request
 * body and the listeners are all handled by JsonObjectRequest.
 */
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON request whose reply is read as UTF-8 whatever charset the server names.
 */
public class JsonUTF8Request extends JsonObjectRequest {

	public JsonUTF8Request(int method, String url, JSONObject jsonRequest,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			// The charset is fixed, so a body labelled with another charset, or with none, is
			// still decoded as UTF-8.
			String jsonString = new String(response.data, "UTF-8");
			return Response.success(new JSONObject(jsonString),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this branch is not expected to run. Both
			// failures become a ParseError for the error listener.
			return Response.error(new ParseError(e));
		} catch (JSONException e) {
			// Malformed text, or JSON whose top level is not an object such as "[1]", ends up
			// here.
			return Response.error(new ParseError(e));
		}
	}
}
