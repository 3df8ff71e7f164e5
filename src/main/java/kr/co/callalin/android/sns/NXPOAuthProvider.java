/*
 * Runs an OpenID Connect authorization-code login through the AppAuth library and reports the
 * tokens or a failure message to one listener. performAuthorizationRequest stores the listener,
 * builds the authorization service and client-secret authentication, then fetchFromIssuer
 * validates the subclass's client ID and redirect URL and downloads the issuer's discovery
 * configuration. From that it builds a "code" request with scope "openid", registers a result
 * callback under RC_OAUTH and launches the authorization activity. The callback turns a cancel
 * into a localized message, otherwise parses the response and exchanges the code for tokens, and
 * fetchUserInfo wraps the access and ID tokens for the listener. Each step reads the fields set by
 * the previous one, so they must run in this order.
 */
package kr.co.callalin.android.sns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import kr.co.callalin.mdev.android.activity.NPActivityResultManager;
import kr.co.callalin.npaccount.NXToyLocaleManager;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.ClientAuthentication;
import net.openid.appauth.ClientSecretBasic;
import net.openid.appauth.TokenRequest;
import net.openid.appauth.TokenResponse;

public abstract class NXPOAuthProvider {
    // <editor-fold desc="Interface">

    public interface OAuthResultListener {
        /**
         * @brief 인증 성공 시 호출되는 메소드
         * @param authenticationInfo Authentication info to login
         */
        void onSuccess(@NonNull NXPProviderAuthenticationInfo authenticationInfo);

        /**
         * @brief 인증 실패 시 호출되는 메소드
         * @param message Error Message
         */
        void onFailure(@NonNull String message);
    }

    // </editor-fold>

    // <editor-fold desc="Members">
    // <editor-fold desc="Constants">
    private final String SCOPE = "openid";
    /**
     * Shared by the callback registration and the activity launch; the callback ignores results
     * carrying any other request code.
     */
    private final int RC_OAUTH = 6938;
    // </editor-fold>

    protected final int providerType;
    /**
     * Base URI handed to fetchFromIssuer, which looks up the provider's discovery document beneath
     * it.
     */
    private final String issuerEndpoint;

    /**
     * Recreated on each performAuthorizationRequest and used both to build the launch intent and
     * to run the token exchange.
     */
    private AuthorizationService authService;
    private ClientAuthentication clientAuth;
    /**
     * Assigned only after discovery succeeds; startActivityForResult reads it, so it must be built
     * before the launch.
     */
    protected AuthorizationRequest authorizationRequest;
    // </editor-fold>

    // <editor-fold desc="Callback">
    protected OAuthResultListener resultListener;
    // </editor-fold>

    // <editor-fold desc="Constructor / Destructor">

    protected NXPOAuthProvider(int providerType, @NonNull String endPoint) {
        this.providerType = providerType;
        this.issuerEndpoint = endPoint;
    }
    // </editor-fold>

    // <editor-fold desc="Abstract Method">
    @NonNull
    protected abstract String getClientID();

    @NonNull
    protected abstract String getSecretID();

    @NonNull
    protected abstract String getRedirectUrl();
    // </editor-fold>

    // <editor-fold desc="OAuth Authorization Request">
    protected void fetchUserInfo(@NonNull TokenResponse tokenResponse) {
        // With no listener the tokens are dropped. The ID token becomes a char array, and stays
        // null when the response carries none.
        if (resultListener != null) {
            char[] idToken = null;
            if (tokenResponse.idToken != null) {
                idToken = tokenResponse.idToken.toCharArray();
            }

            NXPProviderAuthenticationInfo info = new NXPProviderAuthenticationInfo(providerType, tokenResponse.accessToken, idToken);
            resultListener.onSuccess(info);
        }
    }

    /**
     * Failures reported in the callback and exceptions thrown while starting the request both
     * reach the listener as the same generic message.
     */
    private void exchangeAuthorizationCodeToAccessToken(@NonNull TokenRequest tokenRequest) {
        try {
            authService.performTokenRequest(tokenRequest, clientAuth, new AuthorizationService.TokenResponseCallback() {
                @Override
                public void onTokenRequestCompleted(
                        @Nullable TokenResponse tokenResponse,
                        @Nullable AuthorizationException e) {
                    if (e == null) {
                        fetchUserInfo(tokenResponse);
                    } else {
                        if (resultListener != null) {
                            ToyLog.d("Failed to token request : ", e.error);
                            resultListener.onFailure("internal parsing error occurred.");
                        }
                    }
                }
            });
        } catch (Exception e) {
            ToyLog.d("Failed to exchange authorizationCode to accessToken request : ", e.toString());
            if (resultListener != null) {
                resultListener.onFailure("internal parsing error occurred.");
            }
        }
    }

    /**
     * The application context is kept so the cancel text can be localized after the activity
     * finishes; for example, the cancel string followed by " (" plus the LOGIN_USER_CANCELED code
     * and ")".
     */
    private void registerActivityResult(@NonNull final Activity activity) {
        final Context applicationContext = activity.getApplicationContext();
        NPActivityResultManager.getInstance().registerActivityResultCallback(RC_OAUTH, new NPActivityResultManager.ActivityResultCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (RC_OAUTH != requestCode) {
                    return;
                }

                // A cancelled result returns here before any intent parsing, so a cancel never
                // reaches the token exchange.
                if (resultCode == Activity.RESULT_CANCELED) {
                    int errorCode = NXToyErrorCode.LOGIN_USER_CANCELED.getCode();
                    String originalMsg = NXToyLocaleManager.getInstance(applicationContext).getString(R.string.npres_logincancel);
                    String formattedMsg = originalMsg + " (" + errorCode + ")";

                    if (resultListener != null) {
                        resultListener.onFailure(formattedMsg);
                    }
                    return;
                }
                // The intent is first checked for an error; only when none is found is it read as
                // a successful response whose code is turned into a token request.
                try {
                    AuthorizationException ex = AuthorizationException.fromIntent(data);
                    if (ex != null) {
                        ToyLog.d("Failed to authorization request : ", ex.error);
                        if (resultListener != null) {
                            resultListener.onFailure("internal parsing error occurred.");
                        }
                        return;
                    }

                    AuthorizationResponse authResponse = AuthorizationResponse.fromIntent(data);
                    TokenRequest tokenRequest = authResponse.createTokenExchangeRequest();
                    exchangeAuthorizationCodeToAccessToken(tokenRequest);
                } catch (Exception e) {
                    ToyLog.d("Failed to authorization request : ", e.toString());
                    if (resultListener != null) {
                        resultListener.onFailure("internal parsing error occurred.");
                    }
                }
            }
        });
    }

    /**
     * The callback is registered before the activity starts so that the result, whenever it
     * arrives, finds a handler.
     */
    private void startActivityForResult(@NonNull final Activity activity) {
        registerActivityResult(activity);

        Intent authIntent = authService.getAuthorizationRequestIntent(authorizationRequest);
        activity.startActivityForResult(authIntent, RC_OAUTH);
    }

    private void fetchFromIssuer(@NonNull final Activity activity) {
        final String clientID = getClientID();
        // Both required values are checked before any network work; a blank value fails fast with
        // the generic message.
        if (NXStringUtil.isNullOrBlank(clientID)) {
            if (resultListener != null) {
                ToyLog.d("Failed to fetchFromIssuer request : clientID is Null");
                resultListener.onFailure("internal parsing error occurred.");
            }
            return;
        }

        final String redirectEndpoint = getRedirectUrl();
        if (NXStringUtil.isNullOrBlank(redirectEndpoint)) {
            if (resultListener != null) {
                ToyLog.d("Failed to fetchFromIssuer request : redirectEndpoint is Null");
                resultListener.onFailure("internal parsing error occurred.");
            }
            return;
        }

        Uri issuerUri = Uri.parse(issuerEndpoint);
        AuthorizationServiceConfiguration.fetchFromIssuer(issuerUri, new AuthorizationServiceConfiguration.RetrieveConfigurationCallback() {
            @Override
            public void onFetchConfigurationCompleted(
                    @Nullable AuthorizationServiceConfiguration serviceConfiguration,
                    @Nullable AuthorizationException ex) {
                // On success the configuration supplies the endpoints; the request asks for an
                // authorization code, which is later exchanged for tokens.
                if (ex == null) {
                    AuthorizationRequest.Builder authRequestBuilder =
                            new AuthorizationRequest.Builder(
                                    serviceConfiguration,
                                    clientID,
                                    "code",
                                    Uri.parse(redirectEndpoint))
                                    .setScope(SCOPE);

                    authorizationRequest = authRequestBuilder.build();
                    startActivityForResult(activity);
                } else {
                    if (resultListener != null) {
                        ToyLog.d("Failed to fetchFromIssuer request : ", ex.error);
                        resultListener.onFailure("internal parsing error occurred.");
                    }
                }
            }
        });
    }

    // </editor-fold>

    // <editor-fold desc="Public Method">
    public void performAuthorizationRequest(@NonNull Activity activity, @NonNull OAuthResultListener listener) {
        // Stored first because every later callback reports through this field; a new call
        // replaces the listener of any earlier one.
        resultListener = listener;
        authService = new AuthorizationService(activity);
        // ClientSecretBasic sends the client ID and secret in an HTTP Basic header when the code
        // is exchanged at the token endpoint.
        clientAuth = new ClientSecretBasic(getSecretID());
        fetchFromIssuer(activity);
    }
    // </editor-fold>
}
