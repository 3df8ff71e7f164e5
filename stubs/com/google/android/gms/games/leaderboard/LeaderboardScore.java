/*
 * Stand-in (stubs/) for Play Games (play-services-games, which no registry serves): the members
 * NPGoogleGame calls, on the games data that com.callalin.stub.signin.PlayGames holds for the
 * device. Tasks are the real ones of play-services-tasks.
 */
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

public class LeaderboardScore {
    private final Player holder;
    private final long rawScore;
    private final long rank;
    private final long timestampMillis;

    public LeaderboardScore(Player holder, long rawScore, long rank, long timestampMillis) {
        this.holder = holder;
        this.rawScore = rawScore;
        this.rank = rank;
        this.timestampMillis = timestampMillis;
    }

    public String getDisplayRank() {
        return String.valueOf(rank);
    }

    public String getDisplayScore() {
        // Gives plain digits here, unlike Play Games, which formats the score in the leaderboard's
        // own display format.
        return String.valueOf(rawScore);
    }

    public long getRank() {
        return rank;
    }

    public long getRawScore() {
        return rawScore;
    }

    public String getScoreHolderDisplayName() {
        return holder.getDisplayName();
    }

    public String getScoreTag() {
        // Always null here, unlike Play Games, which gives back the tag the score was submitted
        // with.
        return null;
    }

    public long getTimestampMillis() {
        return timestampMillis;
    }

    public Player getScoreHolder() {
        return holder;
    }

    @Override
    public String toString() {
        return "LeaderboardScore{rank=" + rank + ", rawScore=" + rawScore + "}";
    }
}
