/*
 * Stand-in (stubs/) for Twitter4J and the Twitter sign-in, which the build does not take in: the
 * members NPTwitter calls, on the Twitter account that com.callalin.stub.signin.DeviceAccounts
 * holds for the device.
 */
package twitter4j;

import com.callalin.stub.signin.DeviceAccounts;

public class User {
    private final DeviceAccounts.Account account;

    User(DeviceAccounts.Account account) {
        this.account = account;
    }

    /**
     * Twitter4J's getId returns a long; this stub returns a String.
     */
    public String getId() {
        return account.id;
    }

    public String getName() {
        return account.name;
    }

    public String getEmail() {
        return account.email;
    }

    public String getProfileImageURL() {
        return account.pictureUrl;
    }
}
