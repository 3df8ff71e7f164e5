/*
 * Stand-in (stubs/) for the accounts that the sign-in apps and SDKs on the device hold (Kakao game,
 * LINE, Naver, Login with Amazon, Google and Play Games, Facebook, Twitter), shared by their
 * stand-ins: a test or the example gives a provider's account; a sign-in with none given ends
 * cancelled, as when the user closes the provider's screen.
 */
package com.callalin.stub.signin;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DeviceAccounts {
    public static final String KAKAO = "kakao";
    public static final String LINE = "line";
    public static final String NAVER = "naver";
    public static final String AMAZON = "amazon";
    public static final String GOOGLE = "google";
    public static final String FACEBOOK = "facebook";
    public static final String TWITTER = "twitter";

    public static final class Account {
        public final String provider;
        public final String id;
        public final String name;
        public final String email;
        public String pictureUrl;
        /** The token of the current sign-in; null while signed out. */
        public volatile String token;
        /** Kakao: the user lets games send messages; agrees to the guild chat when asked. */
        public boolean allowsMessages;
        public boolean agreesGuildChat;
        public int remainingInvites;
        public final List<Account> friends = new ArrayList<>();
        public final List<String> invited = new ArrayList<>();

        Account(String provider, String id, String name, String email) {
            this.provider = provider;
            this.id = id;
            this.name = name;
            this.email = email;
        }

        /** A friend of the account with the same provider. */
        public Account addFriend(String id, String name) {
            Account friend = new Account(provider, id, name, null);
            friends.add(friend);
            return friend;
        }
    }

    /** On the intent that opens a provider's sign-in screen: the provider's name. */
    public static final String EXTRA_PROVIDER = "com.callalin.stub.signin.PROVIDER";
    /** On the data that screen returns: the id of the account that signed in; absent if cancelled. */
    public static final String EXTRA_ACCOUNT = "com.callalin.stub.signin.ACCOUNT";

    private static final Map<String, Account> accounts = new HashMap<>();
    private static int serial;

    private DeviceAccounts() {
    }

    public static synchronized void reset() {
        accounts.clear();
    }

    /** The account the user of the device has with the provider. */
    public static synchronized Account add(String provider, String id, String name, String email) {
        Account account = new Account(provider, id, name, email);
        accounts.put(provider, account);
        return account;
    }

    public static synchronized Account account(String provider) {
        return accounts.get(provider);
    }

    /** The user signs in with the provider's account: null (cancelled) when the device has none. */
    public static synchronized Account signIn(String provider) {
        Account account = accounts.get(provider);
        if (account != null && account.token == null) {
            account.token = provider + "-token-" + account.id + "-" + (++serial);
        }
        return account;
    }

    /** The account signed in with the provider, or null. */
    public static synchronized Account signedIn(String provider) {
        Account account = accounts.get(provider);
        return account != null && account.token != null ? account : null;
    }

    public static synchronized void signOut(String provider) {
        Account account = accounts.get(provider);
        if (account != null) {
            account.token = null;
        }
    }

    /** Whether the token is the current one of a signed-in account of the provider. */
    public static synchronized boolean isValid(String provider, String token) {
        Account account = signedIn(provider);
        return account != null && account.token.equals(token);
    }

    /** The intent that opens the provider's sign-in screen. */
    public static Intent signInIntent(String provider) {
        return new Intent("com.callalin.stub.signin.SIGN_IN").putExtra(EXTRA_PROVIDER, provider);
    }

    /**
     * Plays the provider's sign-in screen that the intent opened (a test delivers the data as the
     * activity result): the user signs in with the device's account, or cancels when it has none.
     */
    public static Intent finishSignIn(Intent request) {
        Account account = signIn(request.getStringExtra(EXTRA_PROVIDER));
        Intent data = new Intent();
        if (account != null) {
            data.putExtra(EXTRA_ACCOUNT, account.id);
        }
        return data;
    }

    /** The signed-in account that the sign-in screen's data names, or null. */
    public static synchronized Account fromResult(String provider, Intent data) {
        Account account = signedIn(provider);
        return data != null && account != null && account.id.equals(data.getStringExtra(EXTRA_ACCOUNT)) ? account : null;
    }

    /** Sign-in SDKs answer on the main thread. */
    public static void answer(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
