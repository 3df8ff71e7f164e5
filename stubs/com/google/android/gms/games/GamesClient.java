/*
 * Stand-in (stubs/) for Play Games (play-services-games, which no registry serves): the members
 * NPGoogleGame calls, on the games data that com.callalin.stub.signin.PlayGames holds for the
 * device. Tasks are the real ones of play-services-tasks.
 */
package com.google.android.gms.games;

import android.view.View;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesClient {
    GamesClient() {
    }

    /** The view over which the games pop-ups (achievement unlocked, ...) would show: none here. */
    public Task<Void> setViewForPopups(View view) {
        // The given view is ignored and nothing is set here, unlike Play Games, which shows its
        // pop-ups over that view.
        return Tasks.forResult(null);
    }
}
