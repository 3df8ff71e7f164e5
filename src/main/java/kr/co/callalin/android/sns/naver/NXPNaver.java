/*
 * Adapts the Naver login SDK to the app's auth plugin interfaces. The constructor reads client
 * credentials from manifest meta-data and sets up the SDK. login starts the SDK login activity
 * with an OAuthLoginHandlerWrapper and, on success, fetches the user profile before answering the
 * caller. Login results go from the SDK callback through a NaverLoginCallbackDispatcher, which
 * clears a soft listener reference under the shared LOCK_OBJECT so each login is answered at most
 * once. Blocking SDK calls for the profile, token refresh and token deletion run off the main
 * thread, and profile and refresh results are posted back through a lazily created main-thread
 * Handler.
 */
package kr.co.callalin.android.sns.naver;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.auth.NXPOAuth;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;
import com.nhn.android.naverlogin.data.OAuthErrorCode;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;

import org.json.JSONException;
import org.json.JSONObject;

public class NXPNaver extends NPAuthPlugin implements NXPSignIn, NXPOAuth {

	@SuppressWarnings("unused")
	private static final String TAG = NXPNaver.class.getSimpleName();
    /**
     * Put in front of every access token handed to listeners and callbacks, so a raw token "abc"
     * leaves as "Bearer abc".
     */
    private static final String BEARER_AUTHENTICATION_PREFIX = "Bearer ";

	/**
	 * Returned by getServiceName; NXPNaverChannel reports the same name by delegating here.
	 */
	public static String SERVICE_NAME = "naver";
    /**
     * Set up in the constructor; every other method reads tokens and the SDK's last error state
     * from it.
     */
    private OAuthLogin mOAuthLoginInstance;
    /**
     * Static, so dispatchers from all instances run the read, call and clear of a listener
     * reference under this one monitor.
     */
    private static final Object LOCK_OBJECT = new Object();
    /**
     * Created on the first getMainHandler call and reused after that.
     */
    private Handler mainHandler = null;

	/**
	 * Handler given to the SDK's login activity; its run(success) turns the SDK outcome into a
	 * single NPAuthListener result that uses this plugin's error codes.
	 */
	private static class OAuthLoginHandlerWrapper extends OAuthLoginHandler {
		private WeakReference<OAuthLogin> weakOAuthLogin;
		/**
		 * Weak references, so a pending login does not keep the SDK object or context alive; if
		 * either is gone, the result becomes an instance-lost or context-lost error.
		 */
		private WeakReference<Context> weakContext;
        /**
         * This strong reference lives as long as the wrapper, so the collector cannot clear the
         * soft reference below while the SDK still holds this handler.
         */
        private final NPAuthListener loginResultListener;
        private final SoftReference<NPAuthListener> softRefListener;
		private NaverLoginCallbackDispatcher callbackDispatcher;

		OAuthLoginHandlerWrapper(Context context, OAuthLogin oAuthLogin, NPAuthListener loginResultListener){
			weakOAuthLogin = new WeakReference<OAuthLogin>(oAuthLogin);
			weakContext = new WeakReference<Context>(context);
            this.loginResultListener = loginResultListener;
            // The dispatchers clear this reference after the first delivery, so a second result
            // for the same login is dropped.
            this.softRefListener = new SoftReference<NPAuthListener>(loginResultListener);

            // Android O (API 26) 에서는 별도의 콜백 디스패처를 사용
            if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            	// The check is an equality test, so only API level 26 gets the delaying
            	// dispatcher; API 27 and later use the default one.
            	callbackDispatcher = new Api26CallbackDispatcher();
			} else {
            	callbackDispatcher = new DefaultCallbackDispatcher();
            }
		}

        /**
         * Synchronized on the wrapper as well as on LOCK_OBJECT inside the dispatchers, so
         * overlapping callbacks on one wrapper reach the dispatcher one at a time.
         */
        private synchronized void dispatchLoginResult(int errorCode, String errorMessage, Bundle extraData) {
            callbackDispatcher.dispatchLoginResult(softRefListener, errorCode,
                    errorMessage, extraData);
        }

        /**
         * Maps the SDK's last error to plugin codes: user cancel or server access-denied become
         * USER_CANCELED, ACTIVITY_IS_SINGLE_TASK becomes FORCE_DESTROYED, and anything else
         * becomes LOGIN_FAILED. The message includes the SDK code and description.
         */
        private void handleLoginFailureResult(@NonNull OAuthLogin oAuthLogin) {
            Context ctx = weakContext.get();
            if(ctx == null) {
                dispatchLoginResult(NXToyErrorCode.NAVERCHN_CONTEXT_LOST.getCode(), "ApplicationContext is null", null);
                return;
            }

            OAuthErrorCode errorCode = oAuthLogin.getLastErrorCode(ctx);
            String errorDesc = oAuthLogin.getLastErrorDesc(ctx);
            ToyLog.dd("NAVER OAuthLoginFailed errorCode:" + errorCode + ", errorDesc:" + errorDesc);
            if(errorCode == OAuthErrorCode.CLIENT_USER_CANCEL || errorCode == OAuthErrorCode.SERVER_ERROR_ACCESS_DENIED){
                dispatchLoginResult(NXToyErrorCode.NAVERCHN_LOGIN_USER_CANCELED.getCode(),
                        "naver errcode " + errorCode + " errdesc" + errorDesc, null);
            } else if(errorCode == OAuthErrorCode.ACTIVITY_IS_SINGLE_TASK) {
                // FORCE_DESTROYED is the only code that Api26CallbackDispatcher delays.
                dispatchLoginResult(NXToyErrorCode.NAVERCHN_FORCE_DESTROYED.getCode(),
                        "naver errcode " + errorCode + " errdesc" + errorDesc, null);
            } else {
                dispatchLoginResult(NXToyErrorCode.NAVERCHN_LOGIN_FAILED.getCode(),
                        "naver errcode " + errorCode + " errdesc" + errorDesc, null);
            }
        }

        /**
         * Reports code 0 with a bundle whose KEY_ID is only the placeholder "NAVER_CHANNEL_LOGIN";
         * login replaces it with the real id and email when the profile request succeeds.
         */
        private void handleLoginResult(@NonNull OAuthLogin oAuthLogin) {
            Context ctx = weakContext.get();
            if(ctx == null) {
                dispatchLoginResult(NXToyErrorCode.NAVERCHN_CONTEXT_LOST.getCode(), "ApplicationContext is null", null);
                return;
            }

            String accessToken = oAuthLogin.getAccessToken(ctx);
            Bundle extraData = new Bundle();
            extraData.putString("KEY_ID", "NAVER_CHANNEL_LOGIN");
            extraData.putString("KEY_ACCESSTOKEN", BEARER_AUTHENTICATION_PREFIX + accessToken);

            ToyLog.dd("NAVER OAuthLoginSuccess");
            dispatchLoginResult(0, "", extraData);
        }

		/**
		 * Called by the SDK when its login activity finishes; a lost SDK instance is reported
		 * before the success flag is looked at.
		 */
		@Override
		public void run(boolean success) {
			OAuthLogin oAuthLogin = weakOAuthLogin.get();
			if(oAuthLogin == null){
                ToyLog.d("OAuthLoginInstance is null");
                dispatchLoginResult(NXToyErrorCode.NAVERCHN_OAUTH_INSTANCE_LOST.getCode(),
                        "OAuthLogin instance is null",null);
				return;
			}

			if (success) {
				handleLoginResult(oAuthLogin);
			} else {
				handleLoginFailureResult(oAuthLogin);
			}
		}
	}

	/**
	 * Revokes and deletes the token in the background through DeleteTokenTask.
	 */
	private void naverChannelDeleteToken(Context mContext) {
        new NXPNaver.DeleteTokenTask().execute();
	}

    /**
     * Reads NAVER_OAUTH_CLIENT_ID, NAVER_OAUTH_CLIENT_SECRET and NAVER_OAUTH_CLIENT_NAME from the
     * app's manifest meta-data. If the package is not found, or any value is judged null by
     * NXStringUtil.isNull, construction throws an Exception that callers must handle.
     */
    public NXPNaver(Context context) throws Exception {
        super(context);

        String consumerKey = "";
        String consumerSecret = "";
        String appName = "";

        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            consumerKey = ai.metaData.getString("NAVER_OAUTH_CLIENT_ID");
            consumerSecret = ai.metaData.getString("NAVER_OAUTH_CLIENT_SECRET");
            appName = ai.metaData.getString("NAVER_OAUTH_CLIENT_NAME");

            // The secret is logged only as "****", or as null when it is absent.
            ToyLog.it(NXToyIntegrationTestCode.ActivateNaverLogin, "Save Naver key.",
                    "ConsumerKey", consumerKey,
                    "appName", appName,
                    "consumerSecret", consumerSecret == null ? null : "****"
            );

        } catch (PackageManager.NameNotFoundException nnfe) {
            nnfe.printStackTrace();
            throw new Exception("naver clientID, clientSecret, clientName CHECK!");
        }

        if (NXStringUtil.isNull(consumerKey) || NXStringUtil.isNull(consumerSecret) || NXStringUtil.isNull(appName)) {
            throw new Exception("naver clientID, clientSecret, clientName CHECK!");
        }

        mOAuthLoginInstance = OAuthLogin.getInstance();
        mOAuthLoginInstance.init(context, consumerKey, consumerSecret, appName);
        mOAuthLoginInstance.setMarketLinkWorking(false);
    }

    /**
     * Bridges login to the platform listener. A non-success code becomes an NXPAuthError that uses
     * the message for both of its text fields. On success, the id, bearer token and email are read
     * from the bundle.
     */
    @Override
    public void signIn(@NonNull final Activity activity, @NonNull final NXPProviderAuthenticationListener listener) {
        login(activity, new NPAuthListener() {
            @Override
            public void onResult(int i, String s, Bundle bundle) {
                if (i != NXToyErrorCode.SUCCESS.getCode()) {
                    listener.onFailure(new NXPAuthError(i, s, s));
                    return;
                }

                String id = bundle.getString("KEY_ID");
                // Defaults to "", so toCharArray below still works when the bundle has no token.
                String token = bundle.getString("KEY_ACCESSTOKEN", "");
                // Null when the profile request failed, because login then forwards the original
                // login bundle, which has no KEY_EMAIL.
                String email = bundle.getString("KEY_EMAIL");

                ToyLog.d("naver id:" + id + " , pw:" + "pw" + " ,email:" + NXStringUtil.getMaskedEmail(email));

                NXPProviderAuthenticationInfo info = new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeNaver.getValue(), id, token.toCharArray(), email);
                listener.onSuccess(info);
            }
        });
    }

    @Override
    public boolean isConnected() {
    	// Connected only means the SDK holds a non-null access token; no server check is made.
    	return mOAuthLoginInstance.getAccessToken(applicationContext) != null;
    }

    /**
     * Logs out first so any earlier session is dropped, then starts the SDK login activity; the
     * wrapped listener adds the profile step before it answers listener.
     */
    @Override
    public void login(Activity activity, NPAuthListener listener) {
    	// The wrapper keeps this application context, not the activity, in its weak reference, and
    	// logout uses it too.
    	Context naverContext = activity.getApplicationContext();
        logout(naverContext, null);

        NPAuthListener loginResultWithUserInfoListener = new NPAuthListener() {
			@Override
			public void onResult(final int errorCode, final String errorMessage, final Bundle result) {
				// When the caller gave no listener, the profile request is skipped entirely.
				if( listener == null ) return;

				if( errorCode != NXToyErrorCode.SUCCESS.getCode()) {
					listener.onResult(errorCode, errorMessage, result);
					return;
				}

				// 로그인 성공 시 userinfo 를 받아와서 id, email 을 함께 넘김
				getUserInfo(activity, new NPAuthListener() {
					@Override
					public void onResult(int code, String message, Bundle resultData) {
						// If the profile request fails, the login still counts as a success, and
						// the caller gets the login bundle with only the placeholder id and the
						// token.
						if(code != NXToyErrorCode.SUCCESS.getCode()){
							listener.onResult(errorCode, errorMessage, result);
							return;
						}

						// result -> resultData bundle 로 치환
						listener.onResult(errorCode, errorMessage, resultData);
					}
				});
			}
		};

		// The SDK calls this wrapper's run(success) when the login activity ends.
		OAuthLoginHandler oAuthHandler = new OAuthLoginHandlerWrapper(naverContext, mOAuthLoginInstance, loginResultWithUserInfoListener);
		mOAuthLoginInstance.startOauthLoginActivity(activity, oAuthHandler);
    }

    @Override
    public void logout(Context mContext, NPAuthListener listener) {
        // Clears the local SDK session; if a listener is given, it always gets code 0 with no
        // message and no data.
        mOAuthLoginInstance.logout(mContext);
        if (listener != null) {
            listener.onResult(0 , null , null);
        }
    }

    /**
     * Runs on a new thread because queryNaverUserInfo blocks on a network request; both outcomes
     * return to the main thread through dispatchAuthResult.
     */
    @Override
	public void getUserInfo(final Context applicationContext, final NPAuthListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
                 String accessToken = mOAuthLoginInstance.getAccessToken(applicationContext);
                 // No token means no session. This is reported as TOKEN_EXPIRED, with the SDK's
                 // last error code and description joined by a space.
                 if(accessToken == null){
                     dispatchAuthResult(listener,
                             NXToyErrorCode.NAVERCHN_TOKEN_EXPIRED.getCode(),
                             mOAuthLoginInstance.getLastErrorCode(applicationContext) + " " + mOAuthLoginInstance.getLastErrorDesc(applicationContext),
                             null);
                     return;
                 }

                Bundle result = queryNaverUserInfo(accessToken);
                // With the bearer-prefixed token added, a success bundle carries KEY_ID, KEY_EMAIL
                // and KEY_ACCESSTOKEN.
                result.putString("KEY_ACCESSTOKEN", BEARER_AUTHENTICATION_PREFIX + accessToken);

                dispatchAuthResult(listener,
                        NXToyErrorCode.SUCCESS.getCode(),
                        null,
                        result);
            }
		}).start();
	}

    /**
     * Calls the profile endpoint through the SDK and takes the id and email from its "response"
     * object.
     */
    @WorkerThread
	private Bundle queryNaverUserInfo(String accessToken) {
		String result = mOAuthLoginInstance.requestApi(applicationContext, accessToken, "https://openapi.naver.com/v1/nid/me");

		// These fallbacks are kept when parsing fails. The id is parsed first, so a response with
		// an id but no email gives that id with an empty email.
		String userId = "NAVER_CHANNEL_LOGIN";
		String userEmail = "";

		try {
            JSONObject userInfoJson = new JSONObject(result);
            JSONObject responseJson = (JSONObject) userInfoJson.get("response");
            userId = responseJson.getString("id");
            userEmail = responseJson.getString("email");

        } catch (JSONException e) {
            ToyLog.d("Naver user info fail :" + e);
        }

        Bundle userInfo = new Bundle();
        userInfo.putString("KEY_ID", userId);
        userInfo.putString("KEY_EMAIL", userEmail);
        return userInfo;
	}

    /**
     * Returns the raw token without the bearer prefix, unlike the listener-based overload.
     */
    public String getAccessToken() {
        return mOAuthLoginInstance.getAccessToken(applicationContext);
    }

    /**
     * The SDK refresh blocks, so it runs on a new thread. The callback always runs on the main
     * thread: it gets a failure for a null or empty token and the bearer-prefixed token otherwise.
     */
    @Override
    public void refreshAccessToken(@NonNull final Context applicationContext, final @NonNull NXPOAuth.RefreshAccessTokenCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String accessToken = mOAuthLoginInstance.refreshAccessToken(applicationContext);
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if(NXStringUtil.isNullOrEmpty(accessToken)){
                            callback.onFailure(NXToyErrorCode.NAVERCHN_TOKEN_EXPIRED.getCode(),
                                    mOAuthLoginInstance.getLastErrorCode(applicationContext).toString(),
                                    mOAuthLoginInstance.getLastErrorDesc(applicationContext));
                        } else {
                            callback.onSuccess(BEARER_AUTHENTICATION_PREFIX + accessToken);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Answers at once on the calling thread; a null listener is only logged.
     */
    @Override
    public void getAccessToken(final Context applicationContext, NPAuthListener listener) {
        if (listener == null) {
            ToyLog.d("listener parameter is null");
            return;
        }

        String token = mOAuthLoginInstance.getAccessToken(applicationContext);
        if (token != null) {
            Bundle extra = new Bundle();
            extra.putString("KEY_ACCESSTOKEN", BEARER_AUTHENTICATION_PREFIX + token);
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), null, extra);
        } else {
            listener.onResult(NXToyErrorCode.NAVERCHN_GET_TOKEN_FAILED.getCode(), null, null);
        }
    }

    /**
     * Inner class, so it can use the outer SDK instance and applicationContext; a failed deletion
     * is only logged and never reported.
     */
    private class DeleteTokenTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            boolean isSuccessDeleteToken = mOAuthLoginInstance.logoutAndDeleteToken(applicationContext);

            if (!isSuccessDeleteToken) {
                ToyLog.d("errorCode:" + mOAuthLoginInstance.getLastErrorCode(applicationContext));
                ToyLog.d("errorDesc:" + mOAuthLoginInstance.getLastErrorDesc(applicationContext));
            }
            return null;
        }
    }


    /**
     * Friend lists are not offered here; a listener gets CODE_NOT_SUPPORT with no data.
     */
    @Override
    public void getFriends(Context context, boolean nextPage, NPAuthFriendsListener listener) {
        if (listener != null) {
            listener.onResult(CODE_NOT_SUPPORT, null, false, null);
        }
    }

    /**
     * Uses the same token test as isConnected and reports the result as SUCCESS or
     * NAVERCHN_NOT_CONNECTED.
     */
    @Override
    public void isConnect(Context mContext, NPAuthListener listener) {
        if (listener == null) {
            ToyLog.d("listener parameter is null");
            return;
        }
        
        String token = mOAuthLoginInstance.getAccessToken(mContext);
        
        if (token != null) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), null, null);
        } else {
            listener.onResult(NXToyErrorCode.NAVERCHN_NOT_CONNECTED.getCode(), null, null);
        }
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    /**
     * Posts the result to the main thread; a null listener is checked there and then skipped
     * without a report.
     */
    private void dispatchAuthResult(@Nullable final NPAuthListener listener
            , final int statusCode
            , @Nullable final String errorMsg
            , @Nullable final Bundle extraData) {
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if(listener != null) {
                    listener.onResult(statusCode, errorMsg, extraData);
                }
            }
        });
    }

    /**
     * Built on the first call, on whichever thread asks, and always bound to the main looper.
     */
    private Handler getMainHandler() {
        if(mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    @Override
    public int getProviderCode() {
        return NXToyLoginType.LoginTypeNaver.getValue();
    }

    /**
     * Delivers a login result one second later on the main thread, under LOCK_OBJECT, then clears
     * the reference so the listener is called at most once.
     */
    private static class PendingCallbackTask implements Runnable {
	    private final SoftReference<NPAuthListener> softListener;
	    private final int errorCode;
	    private final String errorMessage;
	    private final Bundle bundle;

        PendingCallbackTask(SoftReference<NPAuthListener> softListener, int errorCode, String errorMessage, Bundle bundle) {
            this.softListener = softListener;
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
            this.bundle = bundle;
        }

        /**
         * Returns right away on any thread, since it only schedules the delivery on a new
         * main-looper Handler.
         */
        @Override
        public void run() {
            // 1초 지연 후 메인 스레드에서 콜백 전달
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    synchronized (LOCK_OBJECT) {
                        NPAuthListener listener = softListener.get();
                        if(listener != null) {
                            listener.onResult(errorCode, errorMessage, bundle);
                            softListener.clear();
                        }
                    }
                }
            }, 1000);
        }
    }

	/**
	 * Chosen once for each OAuthLoginHandlerWrapper, by API level.
	 */
	private interface NaverLoginCallbackDispatcher {
        void dispatchLoginResult(@NonNull SoftReference<NPAuthListener> listener, int errorCode, String errorMessage, Bundle extraData);
    }

    /**
     * Delays only FORCE_DESTROYED results through PendingCallbackTask; every other code goes
     * straight through a DefaultCallbackDispatcher.
     */
    private static class Api26CallbackDispatcher implements NaverLoginCallbackDispatcher {

        @Override
        public void dispatchLoginResult(@NonNull SoftReference<NPAuthListener> listener, int errorCode, String errorMessage, Bundle extraData) {
            if(errorCode == NXToyErrorCode.NAVERCHN_FORCE_DESTROYED.getCode()) {
                new PendingCallbackTask(listener, errorCode, errorMessage, extraData).run();
            } else {
                new DefaultCallbackDispatcher().dispatchLoginResult(listener, errorCode, errorMessage, extraData);
            }
        }
	}

	/**
	 * Calls the listener at once on the current thread and clears the reference, so later results
	 * for the same login find it empty and are dropped.
	 */
	private static class DefaultCallbackDispatcher implements NaverLoginCallbackDispatcher {

        @Override
        public void dispatchLoginResult(@NonNull SoftReference<NPAuthListener> listener, int errorCode, String errorMessage, Bundle extraData) {
            synchronized (LOCK_OBJECT) {
                NPAuthListener listenerRef = listener.get();
                ToyLog.dd("dispatchLoginResult  listener:" + listenerRef + ", errorCode:" + errorCode);
                if(listenerRef != null) {
                    listenerRef.onResult(errorCode, errorMessage, extraData);
                    listener.clear();
                }
            }
        }
	}
    
 }
