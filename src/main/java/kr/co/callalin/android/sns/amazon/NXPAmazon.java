/*
 * Connects the app to Login with Amazon as an auth plugin and keeps the last access token in
 * private SharedPreferences, where it serves as the "connected" flag. login first asks the Amazon
 * SDK for a token without showing any UI. Only when that fails does it start interactive
 * authorization through a RequestContext that is built once. The listener of that pending login
 * sits in an atomic slot that the RequestContext callbacks empty when they report. A lifecycle
 * callback calls the RequestContext's onResume when the activity that started the login resumes.
 * getUserInfo chains a token fetch into User.fetch, and friends queries always answer not
 * supported.
 */
package kr.co.callalin.android.sns.amazon;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.authorization.AuthCancellation;
import com.amazon.identity.auth.device.api.authorization.AuthorizeResult;
import com.amazon.identity.auth.device.api.authorization.User;
import com.amazon.identity.auth.device.api.authorization.AuthorizeListener;
import com.amazon.identity.auth.device.api.authorization.AuthorizeRequest;
import com.amazon.identity.auth.device.api.authorization.ProfileScope;
import com.amazon.identity.auth.device.api.authorization.Scope;
import com.amazon.identity.auth.device.api.authorization.ScopeFactory;
import com.amazon.identity.auth.device.api.workflow.RequestContext;
import com.callalin.core.android.NXPActivityLifecycleCallbackAdapter;
import com.callalin.core.android.NXPActivityLifecycleCallbackManager;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.mdev.android.util.NXActivityUtil;

public class NXPAmazon extends NPAuthPlugin {
    public static final String SERVICE_NAME = "amazon";

	/**
	 * Preference file and key that cache the most recent access token; logout removes the key, and
	 * isConnected only checks that it is present.
	 */
	private static final String AMAZON_PREF_NAME = "nxpAmazonPreference";
    private static final String ACCESS_TOKEN_KEY_NAME = "nxpAmazonTokenKey";

    /**
     * Requested together with ProfileScope.profile() both in interactive authorize and in silent
     * getToken, so both paths ask for the same two scopes.
     */
    private static final String SCOPE_PRIME = "prime:benefit_status";

    private SharedPreferences preferences;

    /**
     * Created lazily by getRequestContext and then reused, so its AuthorizeListener is registered
     * only once for the life of this plugin.
     */
    private RequestContext requestContext = null;

    /**
     * Starts out empty, so get() returns null until authorize stores the login activity; the
     * authorization callbacks clear it again.
     */
    private WeakReference<Activity> weakActivity = new WeakReference<>(null);

    /**
     * Listener of the interactive login in progress; dispatchLoginResult takes it with
     * getAndSet(null), so each stored listener is called at most once, and a newer authorize call
     * replaces an older one.
     */
    private AtomicReference<NPAuthListener> loginListener = new AtomicReference<>();

    /**
     * Added to the lifecycle manager on every successful authorize call.
     */
    private NXPActivityLifecycleCallbackAdapter activityLifecycleCallback = new NXPActivityLifecycleCallbackAdapter() {
        @Override
        public void onActivityResumed(Activity activity) {
            super.onActivityResumed(activity);

            // When the tracked activity is gone or no longer running (as NXActivityUtil judges
            // it), drop the reference and skip forwarding the resume.
            final Activity currentActivity = weakActivity.get();
            if (NXActivityUtil.isNotRunningActivity(currentActivity)) {
                weakActivity.clear();
                return;
            }

            // Let the Amazon request context pick up the pending authorization when the login activity resumes
            if (requestContext != null && currentActivity.equals(activity)) {
                requestContext.onResume();
            }
        }
    };

    public NXPAmazon(Context applicationContext) {
        super(applicationContext);

        // All three config values are checked up front; if NXStringUtil.isNull rejects any of
        // them, the constructor throws and no plugin instance is created.
        String amazonApiKey = getAmazonApiKey();
        String amazonClientId = getAmazonClientId();
        String amazonGameId = getAmazonGameId();
        if (NXStringUtil.isNull(amazonApiKey) || NXStringUtil.isNull(amazonClientId)
                || NXStringUtil.isNull(amazonGameId)) {
            throw new IllegalStateException("AmazonAPIKey, AmazonClientId or AmazonGameId is not valid.");
        }

        preferences = applicationContext.getSharedPreferences(AMAZON_PREF_NAME, Context.MODE_PRIVATE);
    }

    @NonNull
    public String getAmazonApiKey() {
        return NXPApplicationConfigManager.getInstance().getAmazonApiKey();
    }

    @NonNull
    public String getAmazonClientId() {
        return NXPApplicationConfigManager.getInstance().getAmazonClientId();
    }

    @NonNull
    public String getAmazonGameId() {
        return NXPApplicationConfigManager.getInstance().getAmazonGameId();
    }

    @Override
    public boolean needToLinkMemIdToNpsn() {
        return false;
    }

    @Override
    public int getProviderCode() {
        return NXToyLoginType.LoginTypeAmazon.getValue();
    }

    @Override
    public String getServiceName() {
        return NXPAmazon.SERVICE_NAME;
    }

    @Override
    public boolean supportSocialConnectWithGuest() {
        return true;
    }

    @Override
    public boolean isConnected() {
        // Reads only the cached string and never contacts Amazon, so a token stays "connected"
        // until logout removes it or a new one overwrites it.
        return NXStringUtil.isNotNull(preferences.getString(ACCESS_TOKEN_KEY_NAME, null));
    }

    @Override
    public void login(@NonNull final Activity currentActivity, final NPAuthListener listener) {
        ToyLog.d("Login with Amazon.");

        // Silent token first: on success the bundle from getAccessToken (KEY_SNS_NAME,
        // KEY_ACCESSTOKEN) is passed on with an empty message; any other code, including a null
        // token, falls through to interactive authorize, so the silent failure itself is never
        // reported.
        NPAuthListener callbackListener = new NPAuthListener() {
            @Override
            public void onResult(int resultCode, String resultValue, Bundle param) {
                if(resultCode == NXToyErrorCode.SUCCESS.getCode()) {
                    dispatchResult(listener, NXToyErrorCode.SUCCESS.getCode(), "", param);
                } else {
                    authorize(currentActivity, listener);
                }
            }
        };

        // Uses the plugin's own applicationContext, not the activity, for the silent attempt.
        getAccessToken(applicationContext, callbackListener);
    }

    private void authorize(@NonNull final Activity currentActivity, final NPAuthListener listener) {
        try {
            Scope[] scopes = { ProfileScope.profile(), ScopeFactory.scopeNamed(SCOPE_PRIME) };
            AuthorizeRequest options = new AuthorizeRequest.Builder(getRequestContext()).addScopes(scopes).build();

            // The SDK returns its result later through the RequestContext listener, not through
            // this call; if building or sending the request throws, the catch below runs and the
            // activity and listener are not stored.
            com.amazon.identity.auth.device.api.authorization.AuthorizationManager.authorize(options);

            // Stored after the authorize call, so the resume callback and dispatchLoginResult can
            // find this login when the SDK reports back.
            weakActivity = new WeakReference<>(currentActivity);
            loginListener.set(listener);

            NXPActivityLifecycleCallbackManager.getInstance().addActivityLifecycleCallbacks(activityLifecycleCallback);
        } catch(Exception e) {
            e.printStackTrace();
            ToyLog.d("Amazon Login failed with exception.", "exception", e.toString());

            // Resets the pending state and reports straight to the caller's listener, because
            // loginListener has been set to null.
            weakActivity.clear();
            loginListener.set(null);

            dispatchResult(listener, NXToyErrorCode.AMAZON_LOGIN_FAILED.getCode(), e.getMessage(), null);
        }
    }

    @NonNull
    private RequestContext getRequestContext() {
        if (requestContext != null) {
            return requestContext;
        }

        requestContext = RequestContext.create(applicationContext);
        requestContext.registerListener(new AuthorizeListener() {
            @Override
            public void onSuccess(AuthorizeResult authorizeResult) {
                ToyLog.d("Amazon Login Succeed.");
                // Clearing the activity stops the resume callback from forwarding further onResume
                // calls for this login.
                weakActivity.clear();

                String accessToken = authorizeResult.getAccessToken();
                // An empty token counts as a failed login; nothing is cached, so isConnected stays
                // as it was.
                if (NXStringUtil.isNull(accessToken)) {
                    dispatchLoginResult(NXToyErrorCode.AMAZON_LOGIN_FAILED.getCode(), "AccessToken is null or empty.", null);
                    return;
                }

                // apply() updates the in-memory preferences at once, so isConnected already
                // returns true inside the listener that is called next.
                preferences.edit().putString(ACCESS_TOKEN_KEY_NAME, accessToken).apply();

                Bundle responseParams = new Bundle();
                // Carries only KEY_ACCESSTOKEN; unlike the silent path it adds no KEY_SNS_NAME.
                responseParams.putString("KEY_ACCESSTOKEN", accessToken);

                dispatchLoginResult(NXToyErrorCode.SUCCESS.getCode(), "", responseParams);
            }

            @Override
            public void onCancel(AuthCancellation authCancellation) {
                ToyLog.d("Canceled Amazon Login.");
                weakActivity.clear();

                // A user cancel gets its own code, AMAZON_LOGIN_CANCELED, with the SDK's
                // description as the message.
                dispatchLoginResult(NXToyErrorCode.AMAZON_LOGIN_CANCELED.getCode(), authCancellation.getDescription(), null);
            }

            @Override
            public void onError(AuthError authError) {
                ToyLog.d("Failed Amazon Login with error.", "authError", authError.toString());
                weakActivity.clear();

                dispatchLoginResult(NXToyErrorCode.AMAZON_LOGIN_FAILED.getCode(), authError.getMessage(), null);
            }
        });

        return requestContext;
    }

    private void dispatchLoginResult(int loginResult, String loginMessage, Bundle params) {
        // Taking and clearing the listener in one atomic step means a second callback for the same
        // login finds null and reports nothing.
        dispatchResult(this.loginListener.getAndSet(null), loginResult, loginMessage, params);
    }

    /**
     * A null listener is ignored, so every path can call this without checking.
     */
    private void dispatchResult(NPAuthListener listener, int resultCode, String resultValue, Bundle params) {
        if (listener != null) {
            listener.onResult(resultCode, resultValue, params);
        }
    }

	@Override
    public void logout(Context applicationContext, final NPAuthListener listener) {
        ToyLog.d("Logout Amazon");

        try {
            // signOut runs asynchronously, and its outcome is only logged; it does not change what
            // the caller is told.
            com.amazon.identity.auth.device.api.authorization.AuthorizationManager.signOut(applicationContext, new com.amazon.identity.auth.device.api.Listener<Void, AuthError>() {
                @Override
                public void onSuccess(Void t) {
                    ToyLog.d("Amazon Logout succeed");
                }
                
                @Override
                public void onError(AuthError authError) {
                    ToyLog.d("Failed Amazon Logout with error.", "authError", authError.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ToyLog.d("Failed Amazon Logout with exception", "exception", e.toString());
        }

		// The cached token is removed and success is reported right away, whatever signOut later
		// does and even if it threw.
		preferences.edit().remove(ACCESS_TOKEN_KEY_NAME).apply();

		dispatchResult(listener, NXToyErrorCode.SUCCESS.getCode(), "", null);
    }

    /**
     * Convenience overload that uses the plugin's stored applicationContext.
     */
    public void getAccessToken(final NPAuthListener listener) {
        getAccessToken(applicationContext, listener);
    }

    @Override
    public void getAccessToken(Context applicationContext, final NPAuthListener listener) {
        ToyLog.d("getAccessToken " + SERVICE_NAME);

        try {
            Scope[] scopes = {ProfileScope.profile(), ScopeFactory.scopeNamed(SCOPE_PRIME)};

            // Asks for a token for the same scopes without UI; the listener is called from the SDK
            // callback, or from the catch if the call throws.
            com.amazon.identity.auth.device.api.authorization.AuthorizationManager.getToken(applicationContext, scopes, new com
                    .amazon.identity.auth.device.api.Listener<AuthorizeResult, AuthError>() {
                @Override
                public void onSuccess(AuthorizeResult authorizeResult) {
                    String accessToken = authorizeResult.getAccessToken();
                    // An empty token is reported as AMAZON_GET_TOKEN_FAILED, and any previously
                    // cached token is left in place.
                    if (NXStringUtil.isNull(accessToken)) {
                        ToyLog.d("AccessToken is null or empty.");

                        dispatchResult(listener, NXToyErrorCode.AMAZON_GET_TOKEN_FAILED.getCode(), "AccessToken is null or empty.", null);
                        return;
                    }

                    ToyLog.d("Succeeded " + "getAccessToken");
                    // Refreshes the cache on every successful fetch, so login and getUserInfo both
                    // keep it current.
                    preferences.edit().putString(ACCESS_TOKEN_KEY_NAME, accessToken).apply();

                    Bundle params = new Bundle();
                    params.putString("KEY_SNS_NAME", SERVICE_NAME);
                    params.putString("KEY_ACCESSTOKEN", accessToken);

                    dispatchResult(listener, NXToyErrorCode.SUCCESS.getCode(), "", params);
                }

                @Override
                public void onError(AuthError authError) {
                    ToyLog.d("Failed " + "getAccessToken" + " with error.", "authError", authError.toString());

                    // The message here is authError.toString(), while the login callbacks pass
                    // getMessage().
                    dispatchResult(listener, NXToyErrorCode.AMAZON_GET_TOKEN_FAILED.getCode(), authError.toString(), null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ToyLog.d("Failed getAccessToken with exception", "exception", e.toString());

            dispatchResult(listener, NXToyErrorCode.AMAZON_GET_TOKEN_FAILED.getCode(), e.getMessage(), null);
        }
    }

    @Override
    public void getFriends(Context applicationContext, boolean nextPage, final NPAuthFriendsListener listener) {
        // Amazon friends are not offered; both friends methods answer CODE_NOT_SUPPORT with
        // hasNext false and no data.
        if (listener != null) {
            listener.onResult(CODE_NOT_SUPPORT, "not supported", false, null);
        }
    }

    @Override
    public void getFriendsAll(Context applicationContext, final NPAuthFriendsListener listener) {
        if (listener != null) {
            listener.onResult(CODE_NOT_SUPPORT, "not supported", false, null);
        }
    }

    @Override
    public void getUserInfo(final Context applicationContext, final NPAuthListener listener) {
        ToyLog.d("getUserInfo " + SERVICE_NAME);

        // Fetches a token first, which also refreshes the cache; on failure the code and message
        // from getAccessToken are passed on unchanged.
        getAccessToken(applicationContext, new NPAuthListener() {
            @Override
            public void onResult(int resultCode, String resultString, Bundle resultBundle) {
                if (resultCode != NXToyErrorCode.SUCCESS.getCode()) {
                    ToyLog.d("Failed to get AccessToken");
                    dispatchResult(listener, resultCode, resultString, null);
                    return;
                }

                // Taken from the KEY_ACCESSTOKEN entry that getAccessToken puts in its success
                // bundle, and returned with the profile.
                final String accessToken = resultBundle.getString("KEY_ACCESSTOKEN");
                try {
                    com.amazon.identity.auth.device.api.authorization.User.fetch(applicationContext, new com.amazon.identity.auth.device.api.Listener<com.amazon.identity.auth.device.api.authorization.User, AuthError>() {
                        @Override
                        public void onSuccess(com.amazon.identity.auth.device.api.authorization.User user) {
                            // A successful callback with no user still counts as
                            // AMAZON_GET_USERINFO_FAILED.
                            if (user == null) {
                                dispatchResult(listener, NXToyErrorCode.AMAZON_GET_USERINFO_FAILED.getCode(), "User is null", null);
                                return;
                            }

                            final String amazonUserId = user.getUserId();
                            final String amazonUserName = user.getUserName();
                            final String amazonUserEmail = user.getUserEmail();

                            ToyLog.d("Succeeded " + "User.fetch", "amazonUserId", amazonUserId, "amazonUserName", amazonUserName, "amazonUserEmail", amazonUserEmail);
                            Bundle params = new Bundle();
                            // The Amazon user id, name and email are mapped to the plugin's common
                            // KEY_ID, KEY_PERSON_NAME and KEY_EMAIL keys.
                            params.putString("KEY_ID", amazonUserId);
                            params.putString("KEY_ACCESSTOKEN", accessToken);
                            params.putString("KEY_EMAIL", amazonUserEmail);
                            params.putString("KEY_PERSON_NAME", amazonUserName);

                            dispatchResult(listener, NXToyErrorCode.SUCCESS.getCode(), "", params);
                        }

                        @Override
                        public void onError(AuthError authError) {
                            ToyLog.d("Failed " + "User.fetch" + " with error", "error", authError.toString());

                            dispatchResult(listener, NXToyErrorCode.AMAZON_GET_USERINFO_FAILED.getCode(), authError.toString(), null);
                        }
                    });
                } catch(Exception e) {
                    e.printStackTrace();
                    ToyLog.d("Failed " + "User.fetch" + " with exception", "exception", e.toString());

                    dispatchResult(listener, NXToyErrorCode.AMAZON_GET_USERINFO_FAILED.getCode(), e.toString(), null);
                }
            }
        });
    }

    @Override
    public void isConnect(Context applicationContext, NPAuthListener listener) {
        // Turns the synchronous isConnected check into a callback: SUCCESS with an empty message,
        // or AMAZON_NOT_CONNECTED, both without a bundle.
        if (isConnected()) {
            dispatchResult(listener, NXToyErrorCode.SUCCESS.getCode(), "", null);
        } else {
            dispatchResult(listener, NXToyErrorCode.AMAZON_NOT_CONNECTED.getCode(), "not connected", null);
        }
    }
}
