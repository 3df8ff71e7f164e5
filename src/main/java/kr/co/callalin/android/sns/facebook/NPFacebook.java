/*
 * Adapts the Facebook SDK to the NPAuthPlugin and NXPSignIn contracts. Login goes through
 * LoginManager and returns the user id and token in a bundle, which signIn turns into
 * NXPProviderAuthenticationInfo. The token, profile and friend getters read the SDK's current
 * AccessToken and Profile, and the token and profile getters fall back to isConnect when there is
 * none. The other methods pass app events, purchases, sharing, game requests and deferred app
 * links straight to the SDK and map success or cancel to error codes. friendOffset is the only
 * state an instance keeps between calls.
 */
package kr.co.callalin.android.sns.facebook;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.applinks.AppLinkData;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.share.ShareDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.Iterator;
import java.util.List;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.NPAuthUser;
import kr.co.callalin.npaccount.auth.result.NXToyShareResult;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Facebook login plugin over the Facebook SDK: the token and profile of the logged-in account.
 */
public class NPFacebook extends NPAuthPlugin implements NXPSignIn {
    private static final String SERVICE_NAME = "facebook";

    /**
     * Index just after the last friend returned, where a nextPage call resumes. It belongs to this
     * instance, and a call with nextPage false starts over from 0.
     */
    private int friendOffset;

    public NPFacebook(Context context) {
        super(context);
        // The SDK is initialized when the plugin is built, before any other method here uses it.
        FacebookSdk.sdkInitialize(context);
    }

    @Override
    public boolean isConnected() {
        // Connected means only that the SDK holds a current token.
        return AccessToken.getCurrentAccessToken() != null;
    }

    @Override
    public void isConnect(Context context, NPAuthListener listener) {
        // isConnect does nothing without a listener, and it answers with a null bundle in both
        // cases.
        if (listener == null) {
            return;
        }
        if (isConnected()) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
        } else {
            listener.onResult(NXToyErrorCode.FACEBOOK_NOT_CONNECT.getCode(), "Facebook is not connected.", null);
        }
    }

    @Override
    public void login(Activity activity, final NPAuthListener listener) {
        // Asks for public_profile and email. The listener is called without a null check, so
        // callers must pass one.
        LoginManager.getInstance().logIn(activity, Arrays.asList("public_profile", "email"), new LoginManager.Callback() {
            @Override
            public void onSuccess(AccessToken token) {
                Bundle bundle = new Bundle();
                bundle.putString(KEY_ID, token.getUserId());
                bundle.putString(KEY_ACCESSTOKEN, token.getToken());
                // The business token slot gets the same token string as KEY_ACCESSTOKEN.
                bundle.putString(KEY_FB_BIZ_TOKEN, token.getToken());
                listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
            }

            @Override
            public void onCancel() {
                listener.onResult(NXToyErrorCode.FACEBOOK_LOGIN_USER_CANCELED.getCode(), "user cancel", null);
            }
        });
    }

    /** The logged-in account's id and token, with the profile's name. */
    @Override
    public void signIn(@NonNull Activity activity, @NonNull final NXPProviderAuthenticationListener listener) {
        login(activity, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorText, Bundle bundle) {
                // Any code other than success becomes an NXPAuthError, with the error text used as
                // both of its messages.
                if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    listener.onFailure(new NXPAuthError(errorCode, errorText, errorText));
                    return;
                }
                // A missing token becomes an empty char array rather than null.
                NXPProviderAuthenticationInfo info = new NXPProviderAuthenticationInfo(getProviderCode(), bundle.getString(KEY_ID),
                        bundle.getString(KEY_ACCESSTOKEN, "").toCharArray(), null, bundle.getString(KEY_FB_BIZ_TOKEN));
                // The current profile may not be loaded yet, and then the name is left null.
                Profile profile = Profile.getCurrentProfile();
                listener.onSuccess(new NXPProviderAuthenticationInfo.UpdateBuilder(info).setName(profile != null ? profile.getName() : null).build());
            }
        });
    }

    @Override
    public void logout(Context context, NPAuthListener listener) {
        // Logout only clears the SDK's login, and it is reported as success at once.
        LoginManager.getInstance().logOut();
        if (listener != null) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
        }
    }

    @Override
    public void getAccessToken(Context context, NPAuthListener listener) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        // Without a token, isConnect answers, and it then reports FACEBOOK_NOT_CONNECT.
        if (token == null) {
            isConnect(context, listener);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SNS_NAME, SERVICE_NAME);
        bundle.putString(KEY_ACCESSTOKEN, token.getToken());
        listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
    }

    @Override
    public void getUserInfo(Context context, NPAuthListener listener) {
        Profile profile = Profile.getCurrentProfile();
        // Without a profile, isConnect answers. If a token exists it reports success with a null
        // bundle, so callers must handle a missing bundle.
        if (profile == null) {
            isConnect(context, listener);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ID, profile.getId());
        bundle.putString(KEY_NAME, profile.getName());
        bundle.putString(KEY_EMAIL, profile.getEmail());
        bundle.putString(KEY_PICTURE_URL, profile.getPictureUrl());
        bundle.putString(KEY_ACCESSTOKEN, AccessToken.getCurrentAccessToken().getToken());
        listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
    }

    @Override
    public int getProviderCode() {
        return NXToyLoginType.LoginTypeFaceBook.getValue();
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    /** Pages through the friends; nextPage goes on from where the previous page ended. */
    @Override
    public void getFriends(Context context, boolean nextPage, NPAuthFriendsListener listener) {
        List<Profile> friends = Profile.getFriends();
        // A null list is reported as a failed token fetch, with no friends and no further page.
        if (friends == null) {
            listener.onResult(NXToyErrorCode.FACEBOOK_GET_ACCESSTOKEN_FAILED.getCode(), "Facebook is not connected.", false, null);
            return;
        }
        // Take 45 friends and a page limit of 20. The first call returns 0 to 20 with more set to
        // true. Next pages return 20 to 40, then 40 to 45 with more set to false, and one more
        // nextPage call gives an empty page. The min covers a list that shrank since the last
        // call.
        int from = nextPage ? Math.min(friendOffset, friends.size()) : 0;
        // getFriendLimitCount comes from NPAuthPlugin and sets the page size.
        friendOffset = Math.min(from + getFriendLimitCount(), friends.size());
        List<NPAuthUser> page = new ArrayList<>();
        for (Profile friend : friends.subList(from, friendOffset)) {
            NPAuthUser user = new NPAuthUser();
            user.memID = friend.getId();
            user.name = friend.getName();
            user.pictureURL = friend.getPictureUrl();
            page.add(user);
        }
        // More pages remain only while the offset is below the list size.
        listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", friendOffset < friends.size(), page);
    }

    public void setIsDebugEnabled(boolean enable) {
        FacebookSdk.setIsDebugEnabled(enable);
    }

    public void activateApp(Application application) {
        AppEventsLogger.activateApp(application);
    }

    public void logEvent(String eventName) {
        // The shorter overloads fill in a valueToSum of 0 and no parameters.
        logEvent(eventName, 0, null);
    }

    public void logEvent(String eventName, String parameters) {
        logEvent(eventName, 0, parameters);
    }

    public void logEvent(String eventName, double valueToSum) {
        logEvent(eventName, valueToSum, null);
    }

    /** parameters: a JSON object of the event's parameters. */
    public void logEvent(String eventName, double valueToSum, String parameters) {
        // A new AppEventsLogger is made for each event from the application context.
        AppEventsLogger.newLogger(applicationContext).logEvent(eventName, valueToSum, toBundle(parameters));
    }

    /** receipt: the product bought, kept as the purchase's content id. */
    public void logPurchase(Double totalPrice, String currency, String receipt) {
        Bundle parameters = new Bundle();
        parameters.putString("fb_content_id", receipt);
        // totalPrice is unboxed and must not be null. currency must be an ISO 4217 code, or
        // Currency.getInstance throws IllegalArgumentException.
        AppEventsLogger.newLogger(applicationContext).logPurchase(BigDecimal.valueOf(totalPrice), Currency.getInstance(currency), parameters);
    }

    /** Asks the user for more permissions: the log-in screen again, with those permissions. */
    public void addPermission(Activity activity, List<String> permissions, int permissionRequestId, final NPAuthListener listener) {
        LoginManager.getInstance().logIn(activity, permissions, new LoginManager.Callback() {
            @Override
            public void onSuccess(AccessToken token) {
                // Success carries no bundle, and a cancel maps to FACEBOOK_PERM_REGISTER_CANCEL.
                listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
            }

            @Override
            public void onCancel() {
                listener.onResult(NXToyErrorCode.FACEBOOK_PERM_REGISTER_CANCEL.getCode(), "user cancel", null);
            }
        });
    }

    public void fetchDeferredAppLinkData(Context context, final NPAuthListener listener) {
        AppLinkData.fetchDeferredAppLinkData(context, new AppLinkData.CompletionHandler() {
            @Override
            public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                // A null result means there was no deferred link, and it is reported as an error.
                if (appLinkData == null) {
                    listener.onResult(NXToyErrorCode.FACEBOOK_FETCH_DEFERRED_APPLINKDATA_ERROR.getCode(), "no deferred app link", null);
                    return;
                }
                Bundle bundle = new Bundle();
                // Only the target URI is passed on, as a string under KEY_URL.
                bundle.putString(KEY_URL, appLinkData.getTargetUri().toString());
                listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
            }
        });
    }

    /** Shares a link from the activity (or the fragment, when given). */
    public void share(Activity activity, Fragment fragment, String title, String description, String url, String imageUrl, final NPAuthListener listener) {
        // When a fragment is given, its activity hosts the dialog and the activity argument is
        // ignored.
        ShareDialog.share(fragment != null ? fragment.getActivity() : activity, title, description, url, imageUrl, new ShareDialog.Callback() {
            @Override
            public void onSuccess(String postId) {
                Bundle bundle = new Bundle();
                bundle.putString(KEY_POST_ID, postId);
                listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
            }

            @Override
            public void onCancel() {
                listener.onResult(NXToyErrorCode.FACEBOOK_USER_CANCEL.getCode(), "user cancel", null);
            }
        });
    }

    public void shareImage(Activity activity, Bitmap image, final NPListener listener) {
        ShareDialog.shareImage(activity, image, new ShareDialog.Callback() {
            @Override
            public void onSuccess(String postId) {
                // A default NXToyShareResult stands for success, and a cancel uses
                // FACEBOOK_SHARE_IMAGE_ERROR.
                listener.onResult(new NXToyShareResult());
            }

            @Override
            public void onCancel() {
                listener.onResult(new NXToyShareResult(NXToyErrorCode.FACEBOOK_SHARE_IMAGE_ERROR.getCode(), "user cancel"));
            }
        });
    }

    /** A game request to the friends named by their ids. */
    public void invite(Activity activity, List<String> friendIds, String title, String message, final NPAuthListener listener) {
        ShareDialog.sendGameRequest(activity, friendIds, title, message, new ShareDialog.Callback() {
            @Override
            public void onSuccess(String postId) {
                // The id from the callback is dropped, so success carries no bundle.
                listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
            }

            @Override
            public void onCancel() {
                listener.onResult(NXToyErrorCode.FACEBOOK_INVITE_FAIL.getCode(), "user cancel", null);
            }
        });
    }

    /**
     * Turns a JSON object string into a bundle of string values. For example,
     * {"level":3,"mode":"hard"} gives "level" as "3" and "mode" as "hard", and nested objects or
     * arrays become their JSON text.
     */
    private static Bundle toBundle(String json) {
        Bundle bundle = new Bundle();
        // A null or empty string gives an empty bundle, so events without parameters still log.
        if (json == null || json.isEmpty()) {
            return bundle;
        }
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                bundle.putString(key, object.optString(key));
            }
        } catch (JSONException e) {
            // Text that is not a JSON object is kept whole under the single key "parameters".
            bundle.putString("parameters", json);
        }
        return bundle;
    }
}
