/*
 * Stand-in (stubs/) for Play Games (play-services-games, which no registry serves): the members
 * NPGoogleGame calls, on the games data that com.callalin.stub.signin.PlayGames holds for the
 * device. Tasks are the real ones of play-services-tasks.
 */
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {
    private final GoogleSignInAccount account;

    PlayersClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public Task<Player> getCurrentPlayer() {
        return Tasks.forResult(new Player(account));
    }
}
