/*
 * Provides Google account settings for the shared OAuth flow in NXPOAuthProvider: the client ID
 * and redirect come from NXPApplicationConfigManager and the secret is empty. After the token
 * exchange, fetchUserInfo calls the discovered userinfo endpoint on a background thread with the
 * access token. It reports the provider type, the "sub" claim as the user ID and the ID token, or
 * a failure message.
 */
package kr.co.callalin.android.sns.google;

import androidx.annotation.NonNull;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.gson.JsonObject;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kr.co.callalin.android.sns.NXPOAuthProvider;

import net.openid.appauth.TokenResponse;

import okio.BufferedSource;
import okio.Okio;

public class NXPGoogleOAuth extends NXPOAuthProvider  {
    private final String GOOGLE_SUB_KEY = "sub";

    public NXPGoogleOAuth(int providerCode){
        // The issuer URL from which the authorization configuration is discovered.
        super(providerCode,"https://accounts.google.com");
    }

    @NonNull
    @Override
    protected String getClientID() {
        return NXPApplicationConfigManager.getInstance().getGoogleClientId();
    }

    @NonNull
    @Override
    protected String getRedirectUrl() {
        String url = NXPApplicationConfigManager.getInstance().getGoogleRedirectUrl();

        // A blank configured value yields "", and otherwise ":/" is appended; a configured scheme
        // "com.app.demo" gives "com.app.demo:/".
        if (NXStringUtil.isNullOrBlank(url)) {
            return "";
        }

        return url + ":/";
    }

    @NonNull
    @Override
    protected String getSecretID() {
        // An empty secret, so no client secret is supplied.
        return "";
    }

    @Override
    protected void fetchUserInfo(@NonNull final TokenResponse response) {
        // Without a listener there is nobody to report to, so no request is made.
        if (resultListener == null) return;

        // Each call creates its own single-thread executor, and the listener is called from that
        // worker thread, not the main thread.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The endpoint comes from the discovery document held by authorizationRequest,
                    // so it must already be loaded when this runs.
                    URLConnection urlConnection = FirebasePerfUrlConnection.instrument(new URL(authorizationRequest.configuration.discoveryDoc.getUserinfoEndpoint().toString()).openConnection());
                    HttpURLConnection httpConnection = (HttpURLConnection) urlConnection;
                    httpConnection.setRequestProperty("Authorization", "Bearer " + response.accessToken);
                    httpConnection.setInstanceFollowRedirects(false);

                    // Read response
                    BufferedSource bufferedSource = Okio.buffer(Okio.source(httpConnection.getInputStream()));
                    // The whole body is decoded as UTF-8 before it is parsed as JSON.
                    String jsonResponse = bufferedSource.readString(Charset.forName("UTF-8"));
                    JsonObject profileJson = NXJsonUtil.fromJsonString(jsonResponse);

                    // A body that does not parse as a JSON object yields null and is reported as a
                    // failure.
                    if (profileJson == null) {
                        ToyLog.d("Failed to fetch userInfo");
                        resultListener.onFailure("internal parsing error occurred.");
                    } else {
                        // A response without an ID token passes a null token instead of an empty
                        // array.
                        char[] authToken = response.idToken == null ? null : response.idToken.toCharArray();
                        String subject = NXJsonUtil.getStringFromJsonObject(profileJson, GOOGLE_SUB_KEY);

                        NXPProviderAuthenticationInfo providerAuthInfo = new NXPProviderAuthenticationInfo(providerType, subject, authToken);
                        resultListener.onSuccess(providerAuthInfo);
                    }
                } catch (Exception e) {
                    // Any exception, including an error HTTP status thrown by getInputStream, ends
                    // in the same failure message.
                    ToyLog.d("Exception occurred while fetch userInfo : " + e.toString());
                    resultListener.onFailure("internal parsing error occurred.");
                }
            }
        });
    }

}
