/*
 * Volley request that sends string parameters and parses the response body as a JSONObject. For
 * GET, getUrl URL-encodes the parameters into the query string; for other methods they are handed
 * to Volley through getParams for the body. The raw bytes are decoded with the charset named in
 * the response headers, falling back to UTF-8. A successful parse is delivered to the listener,
 * while bad encoding or bad JSON becomes a ParseError.
 */
package com.callalin.platform.store.internal;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.callalin.core.toylog.ToyLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonRequest extends Request<JSONObject> {
	private final static String TAG = JsonRequest.class.getName();

	protected static final String PROTOCOL_CHARSET = "utf-8";

	private final Response.Listener<JSONObject> mListener;
	private final Map<String, String> mHeader;
	private final Map<String, String> mParameters;

	/**
	 * Parameters must be non-null because the constructor logs them with toString; the header map
	 * is returned as is by getHeaders.
	 */
	public JsonRequest(int method, String url, Map<String, String> header, Map<String, String> parameters, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
		mHeader = header;
		mParameters = parameters;

		ToyLog.d("*** [ request url:" + url + "] \n param:" + mParameters.toString());
	}

	/**
	 * Joins each entry as key=value with URL encoding and a '&' after every pair, so {a=1, b=x y}
	 * gives "a=1&b=x+y&"; an unknown charset name becomes a RuntimeException.
	 */
	private String encodeParameters(Map<String, String> params, String paramsEncoding) {
		StringBuilder encodedParams = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
				encodedParams.append('=');
				encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
				encodedParams.append('&');
			}
			return encodedParams.toString();
		} catch (UnsupportedEncodingException uee) {
			throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
		}
	}

	@Override
	public Map<String, String> getHeaders() {
		return mHeader;
	}

	@Override
	protected Map<String, String> getParams() {
		return mParameters;
	}

	@Override
	public String getPostBodyContentType() {
		return getBodyContentType();
	}

	@Override
	public String getUrl() {
		if (getMethod() == Request.Method.GET) {
			// Builds the query string from the current parameter map on every call.
			return super.getUrl() + "?" + encodeParameters(mParameters, PROTOCOL_CHARSET);
		} else {
			return super.getUrl();
		}
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			// parseCharset uses the Content-Type charset when present and UTF-8 otherwise, and the
			// cache entry is derived from the response headers.
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
			return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException je) {
			return Response.error(new ParseError(je));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		mListener.onResponse(response);
	}
}
