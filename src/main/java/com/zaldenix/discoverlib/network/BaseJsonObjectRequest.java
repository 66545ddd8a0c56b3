/*
 * Base class for the JSON GET requests. Volley calls parseNetworkResponse off the main thread to
 * decode the body into a JSONObject, then deliverResponse hands it to the listener that a subclass
 * installs with setResListener. A body that can't be decoded or parsed becomes a ParseError for
 * the error listener instead. Subclasses report through isRequestSuccessful whether the server
 * accepted the request.
 */
package com.zaldenix.discoverlib.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A GET request whose reply is one JSON object, handed to the listener that the subclass sets.
 */
public abstract class BaseJsonObjectRequest extends Request<JSONObject> {
	private Response.Listener<JSONObject> resListener;

	public BaseJsonObjectRequest(String url) {
		// This form has no error listener, so failed or unparsable replies are reported to no one.
		this(url, null);
	}

	public BaseJsonObjectRequest(String url, Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
	}

	public void setResListener(Response.Listener<JSONObject> resListener) {
		this.resListener = resListener;
	}

	public abstract boolean isRequestSuccessful();

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			// The cache headers are passed on so Volley can cache the reply as the server allows.
			return Response.success(new JSONObject(jsonString),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException je) {
			return Response.error(new ParseError(je));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		// With no listener set, the parsed object is dropped.
		if (resListener != null) {
			resListener.onResponse(response);
		}
	}
}
