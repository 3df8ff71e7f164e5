/*
 * Lets an outside API call describe itself as a JSON body, a method code and a URL for
 * NXPToyJsonObjectRequest.
 */
package kr.co.callalin.npaccount.youtubereward;

import org.json.JSONObject;

/**
 * A plain JSON request to an outside API: its body, its HTTP method (a Volley method code) and
 * its URL.
 */
public interface NXPToyJsonObjectInterface {
    JSONObject getBodyArguments();

    int getMethod();

    String getHttpUrl();
}
