/*
 * Stand-in (stubs/) for Play Games (play-services-games, which no registry serves): the members
 * NPGoogleGame calls, on the games data that com.callalin.stub.signin.PlayGames holds for the
 * device. Tasks are the real ones of play-services-tasks.
 */
package com.google.android.gms.games.achievement;

import com.callalin.stub.signin.PlayGames;

public class Achievement {
    public static final int TYPE_STANDARD = 0;
    public static final int TYPE_INCREMENTAL = 1;
    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;

    private final PlayGames.Achievement data;

    public Achievement(PlayGames.Achievement data) {
        this.data = data;
    }

    public String getAchievementId() {
        return data.id;
    }

    public int getType() {
        return data.totalSteps > 0 ? TYPE_INCREMENTAL : TYPE_STANDARD;
    }

    public String getName() {
        return data.name;
    }

    public int getState() {
        // STATE_HIDDEN is never given here: any locked achievement reads as revealed, whereas Play
        // Games also reports hidden ones.
        return data.unlocked ? STATE_UNLOCKED : STATE_REVEALED;
    }

    public int getTotalSteps() {
        return data.totalSteps;
    }

    public int getCurrentSteps() {
        return data.currentSteps;
    }
}
