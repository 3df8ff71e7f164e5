/*
 * Stand-in (stubs/) for the LINE SDK, which no registry serves: the members NXPLine calls, on the
 * LINE account that com.callalin.stub.signin.DeviceAccounts holds for the device.
 */
package com.linecorp.linesdk.api;

import android.content.Context;
import android.net.Uri;

import com.callalin.stub.signin.DeviceAccounts;
import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

public class LineApiClientBuilder {
    private final String channelId;

    public LineApiClientBuilder(Context context, String channelId) {
        // Kept but never read by the client, so every channel id gets the device's one LINE
        // account.
        this.channelId = channelId;
    }

    public LineApiClient build() {
        return new Client();
    }

    /** Answers from the LINE account signed in on the device. */
    private static final class Client implements LineApiClient {
        private static <R> LineApiResponse<R> notSignedIn() {
            return LineApiResponse.error(LineApiResponseCode.SERVER_ERROR, "no access token");
        }

        @Override
        public LineApiResponse<LineAccessToken> getCurrentAccessToken() {
            DeviceAccounts.Account account = DeviceAccounts.signedIn(DeviceAccounts.LINE);
            return account == null ? notSignedIn() : LineApiResponse.success(new LineAccessToken(account.token));
        }

        @Override
        public LineApiResponse<LineProfile> getProfile() {
            DeviceAccounts.Account account = DeviceAccounts.signedIn(DeviceAccounts.LINE);
            return account == null ? notSignedIn() : LineApiResponse.success(new LineProfile(account.id, account.name,
                    account.pictureUrl == null ? null : Uri.parse(account.pictureUrl)));
        }

        @Override
        public LineApiResponse<LineCredential> verifyToken() {
            // Any signed-in account's token passes without a server call, where the LINE SDK asks
            // the LINE server to verify it.
            DeviceAccounts.Account account = DeviceAccounts.signedIn(DeviceAccounts.LINE);
            return account == null ? notSignedIn() : LineApiResponse.success(new LineCredential(new LineAccessToken(account.token)));
        }

        @Override
        public LineApiResponse<?> logout() {
            DeviceAccounts.signOut(DeviceAccounts.LINE);
            return LineApiResponse.success(null);
        }
    }
}
