/*
 * Stand-in (stubs/) for Play Games (play-services-games, which no registry serves): the members
 * NPGoogleGame calls, on the games data that com.callalin.stub.signin.PlayGames holds for the
 * device. Tasks are the real ones of play-services-tasks.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.callalin.stub.signin.PlayGames;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class AchievementsClient {
    AchievementsClient() {
    }

    /**
     * Runs the work at once and returns a finished Task, failed with the exception if it threw;
     * Play Games completes its tasks asynchronously after contacting the service.
     */
    static <T> Task<T> call(Callable<T> work) {
        try {
            return Tasks.forResult(work.call());
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public void increment(String id, int steps) {
        incrementImmediate(id, steps);
    }

    public Task<Boolean> incrementImmediate(final String id, final int steps) {
        return call(() -> PlayGames.increment(id, steps));
    }

    public void setSteps(String id, int steps) {
        setStepsImmediate(id, steps);
    }

    public Task<Boolean> setStepsImmediate(final String id, final int steps) {
        return call(() -> PlayGames.setSteps(id, steps));
    }

    public void unlock(String id) {
        unlockImmediate(id);
    }

    public Task<Void> unlockImmediate(final String id) {
        return call(() -> {
            PlayGames.unlock(id);
            return null;
        });
    }

    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        List<Achievement> list = new ArrayList<>();
        for (PlayGames.Achievement achievement : PlayGames.achievements()) {
            list.add(new Achievement(achievement));
        }
        return Tasks.forResult(new AnnotatedData<>(new AchievementBuffer(list)));
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS"));
    }
}
