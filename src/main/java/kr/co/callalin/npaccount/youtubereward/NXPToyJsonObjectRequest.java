/*
 * Adapts an NXPToyJsonObjectInterface into a Volley JsonObjectRequest and passes the caller's
 * listeners straight through.
 */
package kr.co.callalin.npaccount.youtubereward;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * A Volley JSON request made from an NXPToyJsonObjectInterface: its method, URL and body.
 */
public class NXPToyJsonObjectRequest extends JsonObjectRequest {
    public NXPToyJsonObjectRequest(NXPToyJsonObjectInterface request, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The three getters are read once, at construction, in the order Volley's constructor
        // expects: method, then URL, then body.
        super(request.getMethod(), request.getHttpUrl(), request.getBodyArguments(), listener, errorListener);
    }
}
