/*
 * Fetches a URL with GET and hands the reply body to the listener as the same byte array, with no
 * decoding. Volley calls parseNetworkResponse first and deliverResponse later with the result.
 */
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

/**
 * A GET request that delivers the raw body of the reply.
 */
public class ByteArrayRequest extends Request<byte[]> {

	private final Response.Listener<byte[]> mListener;

	public ByteArrayRequest(String url, Response.Listener<byte[]> listener,
			Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		mListener = listener;
	}

	@Override
	protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
		// Cache headers are read from the reply so that Volley's cache can store the body and
		// reuse it under those headers' rules.
		return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(byte[] response) {
		mListener.onResponse(response);
	}
}
