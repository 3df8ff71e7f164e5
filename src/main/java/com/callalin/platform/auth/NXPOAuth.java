/*
 * Declares an access token refresh for OAuth providers; the result comes back through
 * RefreshAccessTokenCallback as either a new token or an error code, text and detail.
 */
package com.callalin.platform.auth;

import android.content.Context;

/**
 * A provider whose sign-in is OAuth based and whose access token can be refreshed.
 */
public interface NXPOAuth {
    void refreshAccessToken(Context context, RefreshAccessTokenCallback callback);

    /**
     * Result of a token refresh: the new access token, or the error.
     */
    interface RefreshAccessTokenCallback {
        void onSuccess(String accessToken);

        void onFailure(int errorCode, String errorText, String errorDetail);
    }
}
