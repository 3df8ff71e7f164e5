/*
 * Stand-in (stubs/) for Play Games (play-services-games, which no registry serves): the members
 * NPGoogleGame calls, on the games data that com.callalin.stub.signin.PlayGames holds for the
 * device. Tasks are the real ones of play-services-tasks.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.callalin.stub.signin.PlayGames;
import com.google.android.gms.games.video.CaptureState;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class VideosClient {
    VideosClient() {
    }

    public Task<Boolean> isCaptureSupported() {
        return Tasks.forResult(PlayGames.captureSupported);
    }

    public Task<CaptureState> getCaptureState() {
        // Always reports the overlay as hidden here, unlike Play Games, which reports the current
        // capture state.
        return Tasks.forResult(new CaptureState(false));
    }

    public Task<Intent> getCaptureOverlayIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_CAPTURE_OVERLAY"));
    }
}
