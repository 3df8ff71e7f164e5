/*
 * Stand-in (stubs/) for Google's OAuth token endpoint, which no run may call: its token path on
 * SdkServerStub, where the config's GoogleOAuth address points. It exchanges the authorization code
 * of the device's current Google sign-in (DeviceAccounts) for an access token, refuses any other
 * code as Google does (400, invalid_grant), and names the account behind each token it issued.
 */
package com.callalin.stub.server;

import com.callalin.stub.server.SdkServerStub.Request;
import com.callalin.stub.server.SdkServerStub.Response;
import com.callalin.stub.signin.DeviceAccounts;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public final class GoogleOAuthServerStub {
    private final Map<String, DeviceAccounts.Account> tokens = new HashMap<>();

    public GoogleOAuthServerStub(SdkServerStub server) {
        server.handle("/oauth2/v4/token", this::token);
    }

    /** The Google account the access token was issued for, or null. */
    public synchronized DeviceAccounts.Account accountOf(String accessToken) {
        return tokens.get(accessToken);
    }

    private synchronized Response token(Request request) throws Exception {
        DeviceAccounts.Account account = DeviceAccounts.signedIn(DeviceAccounts.GOOGLE);
        // Unlike Google's endpoint, this one ignores client_id, client_secret and redirect_uri,
        // which Google checks, and takes the same code again; Google refuses a reused code with
        // invalid_grant.
        if (!"authorization_code".equals(request.param("grant_type")) || account == null || !account.token.equals(request.param("code"))) {
            return Response.error(400, new JSONObject().put("error", "invalid_grant").put("error_description", "Bad Request"));
        }
        String accessToken = "access-" + UUID.randomUUID();
        tokens.put(accessToken, account);
        return Response.ok(new JSONObject().put("access_token", accessToken).put("token_type", "Bearer").put("expires_in", 3599));
    }
}
