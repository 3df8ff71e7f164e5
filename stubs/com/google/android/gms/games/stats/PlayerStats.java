/*
 * Stand-in (stubs/) for Play Games (play-services-games, which no registry serves): the members
 * NPGoogleGame calls, on the games data that com.callalin.stub.signin.PlayGames holds for the
 * device. Tasks are the real ones of play-services-tasks.
 */
package com.google.android.gms.games.stats;

import com.callalin.stub.signin.PlayGames;

public class PlayerStats {
    public PlayerStats() {
    }

    public float getAverageSessionLength() {
        return PlayGames.averageSessionLength;
    }

    public int getDaysSinceLastPlayed() {
        return PlayGames.daysSinceLastPlayed;
    }

    public int getNumberOfPurchases() {
        return PlayGames.purchases;
    }

    public int getNumberOfSessions() {
        return PlayGames.sessions;
    }

    public float getSessionPercentile() {
        return PlayGames.sessionPercentile;
    }

    public float getSpendPercentile() {
        return PlayGames.spendPercentile;
    }
}
