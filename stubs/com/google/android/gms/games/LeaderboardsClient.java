/*
 * Stand-in (stubs/) for Play Games (play-services-games, which no registry serves): the members
 * NPGoogleGame calls, on the games data that com.callalin.stub.signin.PlayGames holds for the
 * device. Tasks are the real ones of play-services-tasks.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.callalin.stub.signin.PlayGames;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class LeaderboardsClient {
    private final GoogleSignInAccount account;

    LeaderboardsClient(GoogleSignInAccount account) {
        this.account = account;
    }

    /** The player's score on the leaderboard; no data when the player has none there. */
    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String id, int span, int collection) {
        // The span and collection arguments are ignored here, unlike Play Games, which loads the
        // score for that time span and collection.
        Long score = PlayGames.score(id);
        return Tasks.forResult(new AnnotatedData<>(score == null ? null
                : new LeaderboardScore(new Player(account), score, PlayGames.rank(id), PlayGames.scoreTime(id))));
    }

    public Task<Intent> getLeaderboardIntent(String id) {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES").putExtra("leaderboardId", id));
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS"));
    }

    public void submitScore(String id, long score) {
        PlayGames.submitScore(id, score);
    }

    public Task<ScoreSubmissionData> submitScoreImmediate(String id, long score) {
        PlayGames.submitScore(id, score);
        return Tasks.forResult(new ScoreSubmissionData(id, score));
    }
}
