/*
 * Callback interface that receives a Google Play player info result, which may be null.
 */
package kr.co.callalin.npaccount.listener;

import androidx.annotation.Nullable;

import kr.co.callalin.npaccount.youtubereward.result.NXPGetGooglePlayerInfoResult;

public interface NXPGooglePlayGameProfileInfoListener {
    void onResult(@Nullable NXPGetGooglePlayerInfoResult result);
}
