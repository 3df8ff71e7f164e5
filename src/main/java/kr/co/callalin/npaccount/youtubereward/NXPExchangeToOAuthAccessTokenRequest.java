/*
 * Builds the body of an OAuth authorization-code token exchange: the constructor stores grant
 * type, client credentials, code and id token in a map, which getBodyArguments converts into JSON
 * for a POST to the configured token endpoint.
 */
package kr.co.callalin.npaccount.youtubereward;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NXPExchangeToOAuthAccessTokenRequest implements NXPToyJsonObjectInterface {
    public NXPExchangeToOAuthAccessTokenRequest(String clientId, String clientSecret, String authorizationCode, String idToken) {
        bodyArguments = new HashMap<>();
        bodyArguments.put("grant_type", "authorization_code");
        bodyArguments.put("client_id", clientId);
        bodyArguments.put("client_secret", clientSecret);
        bodyArguments.put("code", authorizationCode);
        bodyArguments.put("id_token", idToken);
    }

    @Override
    public JSONObject getBodyArguments() {
        // Stays null when the JSONObject constructor throws, so callers receive null rather than
        // an exception.
        JSONObject bodyBayload = null;
        try {
            bodyBayload = new JSONObject(bodyArguments);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bodyBayload;
    }

    // 1 = POST
    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getHttpUrl() {
        return httpURL;
    }

    /**
     * Resolved once per instance during construction, so the config manager must already hold the
     * GoogleOAuth server URL; later config changes are not picked up.
     */
    final public String httpURL = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.GoogleOAuth) + "/oauth2/v4/token";
    public Map<String, Object> bodyArguments;
}
