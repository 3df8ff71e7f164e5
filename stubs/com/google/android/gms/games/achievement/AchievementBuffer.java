/*
 * Stand-in (stubs/) for Play Games (play-services-games, which no registry serves): the members
 * NPGoogleGame calls, on the games data that com.callalin.stub.signin.PlayGames holds for the
 * device. Tasks are the real ones of play-services-tasks.
 */
package com.google.android.gms.games.achievement;

import java.io.Closeable;
import java.util.Iterator;
import java.util.List;

public class AchievementBuffer implements Iterable<Achievement>, Closeable {
    private final List<Achievement> achievements;

    public AchievementBuffer(List<Achievement> achievements) {
        this.achievements = achievements;
    }

    @Override
    public Iterator<Achievement> iterator() {
        return achievements.iterator();
    }

    public int getCount() {
        return achievements.size();
    }

    @Override
    public void close() {
        release();
    }

    public void release() {
        achievements.clear();
    }
}
