/*
 * Signs in to Google through a GoogleApiClient that is built and connected once in the constructor
 * and shared by every method. The query methods (getAccessToken, getUserInfo, isConnect) run only
 * while that client is connected; otherwise they report GOOGLE_NOT_CONNECTED at once, and when
 * connected they run a silent sign-in whose result arrives later on a callback. Interactive login
 * registers an activity-result callback under RC_SIGN_IN and then starts the sign-in screen, and
 * handleSignInResult turns the account into a Bundle of KEY_* strings. signIn wraps login and maps
 * that Bundle into NXPProviderAuthenticationInfo for the provider authentication listener.
 */
package kr.co.callalin.android.sns.google;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.mdev.android.activity.NPActivityResultManager;

/**
 * Google Sign-In 을 이용한 로그인 플러그인이다.
 */
public class NPGoogleSignIn extends NPAuthPlugin implements 
		GoogleApiClient.ConnectionCallbacks,NXPSignIn {
	public static final int RC_SIGN_IN = 9010; //Request code used to invoke sign in user interactions
	/**
	 * Request code handed to the Play services error dialog by showGoogleErrorDialog.
	 */
	public static final int REQUEST_PLAY_SERVICES_RESOLUTION = 9001;
	public static final int SERVICE_MISSING = 1;
	/**
	 * Returned by isAvailable when Play services reports ConnectionResult.SUCCESS; any other
	 * result is passed back unchanged.
	 */
	public static final int SUCCESS = 0;
	public static final String SERVICE_NAME = "google";

	/**
	 * Final and built only in the constructor, so the same client serves every login, logout and
	 * query for the life of the plugin.
	 */
	private final GoogleApiClient mGoogleApiClient;


	public NPGoogleSignIn(Context context)
	{
		super(context);

		// Retrieving my Google Server Web Client ID
		String webClientID = null;
		// The web client ID comes from the manifest meta-data key
		// com.google.oauth.server_web_client_id; if the package lookup fails, the ID stays null
		// and is only logged.
		try {
			ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = app.metaData;
			webClientID = bundle.getString("com.google.oauth.server_web_client_id");
			ToyLog.it(NXToyIntegrationTestCode.ActivateGoogleSignIn, "Save google key.",
					"googleSignInClientID", webClientID);
		} catch (PackageManager.NameNotFoundException e) {
			ToyLog.d("Google server web clientID CHECK! " + e.getMessage());
		}

		// Creates a GoogleSignInOptions object that can be used to configure the authentication flow
        // An ID token is requested only when a web client ID is configured
        GoogleSignInOptions.Builder gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestId()
                .requestProfile();
		// With no web client ID, no ID token is requested, so getIdToken later returns null and
		// the KEY_ACCESSTOKEN value falls back to "GoogleSignIn_Token".
		if (NXStringUtil.isNotNull(webClientID)) {
			gso.requestIdToken(webClientID);
        }

		// Built GoogleApiClient with access to basic profile
		mGoogleApiClient = new GoogleApiClient.Builder(context)
				.addConnectionCallbacks(this)
				.addApi(Auth.GOOGLE_SIGN_IN_API, gso.build())
				.build();

		// connect() returns before the connection is made and onConnected does nothing, so a query
		// made before the client finishes connecting gets GOOGLE_NOT_CONNECTED rather than
		// waiting.
		mGoogleApiClient.connect();
	}

	/**
	 * Check that Google Play services is available
	 */
	public static int isAvailable(Activity mActivity, boolean errorDialog) {
		// Uses the application context, so the check does not depend on the activity's own state.
		int availability = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mActivity.getApplicationContext());

		switch (availability) {
			case ConnectionResult.SUCCESS :
				return SUCCESS;

				// Google Play services was not available for some reason. resultCode holds the error code.
			default :
				// A dialog is shown only when both the caller asked for one and Play services says
				// the user can fix the error; the raw availability code is returned either way.
				if (GoogleApiAvailability.getInstance().isUserResolvableError(availability) && errorDialog)
				{
					showGoogleErrorDialog(mActivity, availability);
				}
		}

		return availability;
	}

	public static void showGoogleErrorDialog(final Activity activity, final int availaibility){
		// Posted to the UI thread so isAvailable can be called from any thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Dialog errorDialog = GoogleApiAvailability.getInstance().getErrorDialog(activity, availaibility, REQUEST_PLAY_SERVICES_RESOLUTION);

				errorDialog.show();
			}
		});
	}
	// region GoogleApiClient Override
	@Override
	public void onConnectionSuspended(int cause) {
	}

	@Override
	public void onConnected(Bundle connectionHint) {
	}

	// endregion


	@Override
	public void getAccessToken(Context context, final NPAuthListener listener) {
		// If the user is already signed in, the GoogleSignInResult will be available without prompting for sign in.
		if (mGoogleApiClient.isConnected())
		{
			// Silent sign-in shows no UI; it succeeds only for an account that has already signed
			// in, and the callback runs later.
			Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient).setResultCallback(new ResultCallback<GoogleSignInResult>() {
                @Override
                public void onResult(@NonNull GoogleSignInResult result) {
                    if (result.isSuccess()) {
                        ToyLog.d("isSuccess");
						handleSignInResult(result, listener);
                    } else {
						ToyLog.d("isFailed");
						// Any silent sign-in failure is reported as GOOGLE_NOT_CONNECTED; the
						// status from the result is not passed on.
						listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(),"silent login failed",null);
                    }
                }
            });
		}
		else
		{
			listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(),"api client not connected",null);
		}
	}


	@Override
	public void getFriends(Context context, boolean nextPage, NPAuthFriendsListener listener){
		listener.onResult(CODE_NOT_SUPPORT,"not support",false,null);
	}

	@Override
	public int getProviderCode() {
		return NXToyLoginType.LoginTypeGoogle.getValue();
	}

	@Override
	public void getUserInfo(Context context, final NPAuthListener listener) {
		if (mGoogleApiClient.isConnected())
		{
			Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient).setResultCallback(new ResultCallback<GoogleSignInResult>() {
				@Override
				public void onResult(@NonNull GoogleSignInResult result) {
					if (result.isSuccess()) {
						GoogleSignInAccount acct = result.getSignInAccount();
						ToyLog.d("Google signIn was succeed. account id is " + acct.getId());
						Bundle bundle = new Bundle();
						// KEY_ACCOUNTNAME and KEY_PERSON_NAME both hold the display name, and
						// KEY_PICTURE_URL is an empty string when the account has no photo.
						bundle.putString("KEY_ID", acct.getId());
						bundle.putString("KEY_ACCOUNTNAME", acct.getDisplayName());
						bundle.putString("KEY_EMAIL",acct.getEmail());
						bundle.putString("KEY_PERSON_NAME", acct.getDisplayName());
						bundle.putString("KEY_PICTURE_URL", acct.getPhotoUrl() == null ? "" : acct.getPhotoUrl().toString());

						GoogleSignInAccount account = result.getSignInAccount();
						// Uses the ID token when it is non-empty; otherwise it stores the
						// placeholder "GoogleSignIn_Token", so callers always find a value under
						// this key.
						bundle.putString("KEY_ACCESSTOKEN",
								account != null && NXStringUtil.isNotNull(account.getIdToken()) ?
										account.getIdToken() : "GoogleSignIn_Token");
						listener.onResult(0, "", bundle);
					} else {
						ToyLog.d("isFailed");
						listener.onResult(NXToyErrorCode.GOOGLE_GET_PERSON_FAILED.getCode(),"silent login failed",null);
					}
				}
			});
		}
		else
		{
			listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(),"api client not connected",null);
		}
	}

	/**
	 * Shared by silent sign-in in getAccessToken and by the activity result of login. On failure
	 * the listener gets the result's own status code and message instead of a toy error code.
	 */
	public void handleSignInResult(GoogleSignInResult result,NPAuthListener listener) {
		ToyLog.d("Handle google SignIn. handleSignInResult:" + result.toString());
		if (result.isSuccess()) {
			// Signed in successfully, show authenticated UI.
			GoogleSignInAccount acct = result.getSignInAccount();

			Bundle nameBundle = new Bundle();
			nameBundle.putString("KEY_ID", acct.getId());
			nameBundle.putString("KEY_SNS_NAME", "google");

			String idToken = acct.getIdToken();
			// Same placeholder rule as getUserInfo: a null ID token becomes "GoogleSignIn_Token".
			nameBundle.putString("KEY_ACCESSTOKEN", idToken == null ? "GoogleSignIn_Token" : idToken);

			nameBundle.putString("KEY_EMAIL",acct.getEmail());
			nameBundle.putString("KEY_PERSON_NAME",acct.getDisplayName());

			// The listener is optional here, so a null one simply drops the result.
			if( listener != null )
				listener.onResult(0, "", nameBundle);
		} else {
			// Signed out, show unauthenticated UI.
			if( listener != null )
				listener.onResult(result.getStatus().getStatusCode(), result.getStatus().getStatusMessage(), null);
		}
	}


	@Override
	public void isConnect(Context context, final NPAuthListener listener) {
		if (mGoogleApiClient.isConnected())
		{
			Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient).setResultCallback(new ResultCallback<GoogleSignInResult>() {
				@Override
				public void onResult(@NonNull GoogleSignInResult result) {
					if (result.isSuccess()) {
						ToyLog.d("isSuccess");
						listener.onResult(0, "", null);
					} else {
						ToyLog.d("isFailed");
						listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(),"silent login failed",null);
					}
				}
			});
		}
		else
		{
			listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(),"api client not connected",null);
		}
	}

	@Override
	public boolean isConnected(){
		return mGoogleApiClient.isConnected();
	}

	@Override
	public void login(Activity activity, final NPAuthListener listener) {

        // Registered before the sign-in activity starts, so the result can be routed back to this
        // listener; registering again under RC_SIGN_IN is left to NPActivityResultManager.
        NPActivityResultManager.getInstance().registerActivityResultCallback(RC_SIGN_IN, new NPActivityResultManager.ActivityResultCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                if (requestCode == RC_SIGN_IN ) {
                    // RESULT_OK parses the account from the intent, RESULT_CANCELED maps to
                    // GOOGLE_LOGIN_USER_CANCEL, and any other code becomes GOOGLE_LOGIN_FAIL with
                    // the numeric code in the message.
                    if (resultCode == Activity.RESULT_OK) {

                        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
						handleSignInResult(result,listener);

                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        listener.onResult(NXToyErrorCode.GOOGLE_LOGIN_USER_CANCEL.getCode(), "user cancel", null);
                    } else {
                        listener.onResult(NXToyErrorCode.GOOGLE_LOGIN_FAIL.getCode(), "google error code:" + resultCode, null);
                    }
                }
            }
        });

        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        activity.startActivityForResult(signInIntent, RC_SIGN_IN);


	}

	@Override
	public void logout(Context context, final NPAuthListener listener) {
		// Logout always reports success (0): after signOut completes, whatever its status, or at
		// once when the client is not connected.
		if (mGoogleApiClient.isConnected()) {
			Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
					new ResultCallback<Status>() {
						@Override
						public void onResult(@NonNull Status status) {
							if (listener != null) listener.onResult(0, "", null);
						}
					});
		}
		else
		{
			if(listener != null) listener.onResult(0,"",null);
		}
    }

	@Override
	public void signIn(@NonNull Activity activity,@NonNull final NXPProviderAuthenticationListener listener) {
		NPAuthListener authListener = new NPAuthListener() {
			@Override
			public void onResult(int i, String errorMessage, Bundle bundle) {
				// The error message fills both message fields of NXPAuthError.
				if (i != NXToyErrorCode.SUCCESS.getCode()) {
					listener.onFailure(new NXPAuthError(i,errorMessage,errorMessage));
				}
				else {
					String id = bundle.getString("KEY_ID");
					// Defaults to an empty string so toCharArray below has a value even when the
					// token key is absent; the token is passed on as the credential's password.
					String password = bundle.getString("KEY_ACCESSTOKEN", "");
					String email = bundle.getString("KEY_EMAIL");
					String name = bundle.getString("KEY_PERSON_NAME");

					ToyLog.d("google id:"+id+" , pw:"+ "pw" +" " + ",email:"+ NXStringUtil.getMaskedEmail(email));
					NXPProviderAuthenticationInfo providerAuthenticationInfo = new NXPProviderAuthenticationInfo(
							NXToyLoginType.LoginTypeGoogle.getValue(),
							id,
							password.toCharArray(),
							email
					);
					// The display name is not part of the base constructor, so it is added through
					// the UpdateBuilder copy.
					NXPProviderAuthenticationInfo updateInfo =  new NXPProviderAuthenticationInfo.UpdateBuilder(providerAuthenticationInfo).setName(name).build();
					listener.onSuccess(updateInfo);
				}
			}
		};
		// Reuses the interactive login flow; the adapter above converts its Bundle result into the
		// provider listener's success or failure.
		login(activity,authListener);
	}

	@Override
	public String getServiceName() {
		return SERVICE_NAME;
	}
}
