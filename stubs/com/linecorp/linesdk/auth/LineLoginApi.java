/*
 * Stand-in (stubs/) for the LINE SDK, which no registry serves: the members NXPLine calls, on the
 * LINE account that com.callalin.stub.signin.DeviceAccounts holds for the device.
 */
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.callalin.stub.signin.DeviceAccounts;
import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineIdToken;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;

/**
 * Plays LINE login through the DeviceAccounts account rather than LINE's own login screen; any
 * missing account comes back as CANCEL, never as another error code.
 */
public final class LineLoginApi {
    private LineLoginApi() {
    }

    /** Opens the LINE login screen (played by DeviceAccounts.finishSignIn). */
    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        Intent intent = DeviceAccounts.signInIntent(DeviceAccounts.LINE).putExtra("channelId", channelId);
        for (Scope scope : params.getScopes()) {
            intent.putExtra("scope." + scope.getCode(), true);
        }
        return intent;
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        DeviceAccounts.Account account = DeviceAccounts.fromResult(DeviceAccounts.LINE, intent);
        if (account == null) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, null, null, new LineApiError("user cancelled"));
        }
        return new LineLoginResult(LineApiResponseCode.SUCCESS, new LineCredential(new LineAccessToken(account.token)),
                new LineProfile(account.id, account.name, account.pictureUrl == null ? null : Uri.parse(account.pictureUrl)),
                new LineIdToken(account.email), null);
    }
}
