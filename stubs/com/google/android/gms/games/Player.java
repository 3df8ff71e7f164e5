/*
 * Stand-in (stubs/) for Play Games (play-services-games, which no registry serves): the members
 * NPGoogleGame calls, on the games data that com.callalin.stub.signin.PlayGames holds for the
 * device. Tasks are the real ones of play-services-tasks.
 */
package com.google.android.gms.games;

import android.net.Uri;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/** The player of the signed-in Google account. */
public class Player {
    private final GoogleSignInAccount account;

    Player(GoogleSignInAccount account) {
        this.account = account;
    }

    public String getPlayerId() {
        return account.getId();
    }

    public String getDisplayName() {
        return account.getDisplayName();
    }

    public Uri getIconImageUri() {
        return account.getPhotoUrl();
    }

    public Uri getHiResImageUri() {
        // Gives the same URI as the icon here, unlike Play Games, which has a separate
        // high-resolution image.
        return account.getPhotoUrl();
    }
}
