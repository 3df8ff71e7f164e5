/*
 * Stand-in (stubs/) for Twitter4J and the Twitter sign-in, which the build does not take in: the
 * members NPTwitter calls, on the Twitter account that com.callalin.stub.signin.DeviceAccounts
 * holds for the device.
 */
package twitter4j;

import com.callalin.stub.signin.DeviceAccounts;

/**
 * This stub is a concrete class with one shared instance, while in Twitter4J Twitter is an
 * interface built by TwitterFactory.
 */
public class Twitter {
    public interface SignInCallback {
        void onSignedIn(User user, String token);

        void onCancelled();
    }

    private static final Twitter instance = new Twitter();

    public static Twitter getInstance() {
        return instance;
    }

    /** The user authorizes with the device's Twitter account; with none, it is cancelled. */
    public void signIn(final SignInCallback callback) {
        final DeviceAccounts.Account account = DeviceAccounts.signIn(DeviceAccounts.TWITTER);
        DeviceAccounts.answer(() -> {
            if (account == null) {
                callback.onCancelled();
            } else {
                callback.onSignedIn(new User(account), account.token);
            }
        });
    }

    /** The signed-in user, or null. */
    public User verifyCredentials() {
        DeviceAccounts.Account account = DeviceAccounts.signedIn(DeviceAccounts.TWITTER);
        return account == null ? null : new User(account);
    }

    /**
     * Twitter4J returns an AccessToken object here; this stub gives the token string, or null.
     */
    public String getOAuthAccessToken() {
        DeviceAccounts.Account account = DeviceAccounts.signedIn(DeviceAccounts.TWITTER);
        return account == null ? null : account.token;
    }

    public void signOut() {
        DeviceAccounts.signOut(DeviceAccounts.TWITTER);
    }
}
