/*
 * Stand-in (stubs/) for the Play Games data of the device's player, behind the Play Games
 * stand-in (com.google.android.gms.games): the achievements and leaderboards a test defines, the
 * steps, unlocks and scores the game reports, and the player's stats.
 */
package com.callalin.stub.signin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PlayGames {
    public static final class Achievement {
        public final String id;
        public final String name;
        /** 0 for a standard achievement, else the steps of an incremental one. */
        public final int totalSteps;
        public int currentSteps;
        public boolean unlocked;

        Achievement(String id, String name, int totalSteps) {
            this.id = id;
            this.name = name;
            this.totalSteps = totalSteps;
        }
    }

    private static final Map<String, Achievement> achievements = new LinkedHashMap<>();
    private static final Map<String, Long> scores = new LinkedHashMap<>();
    private static final Map<String, Long> timestamps = new LinkedHashMap<>();
    public static int sessions;
    public static int purchases;
    public static int daysSinceLastPlayed;
    public static float averageSessionLength;
    public static float sessionPercentile;
    public static float spendPercentile;
    public static boolean captureSupported;

    private PlayGames() {
    }

    public static synchronized void reset() {
        achievements.clear();
        scores.clear();
        timestamps.clear();
        sessions = purchases = daysSinceLastPlayed = 0;
        averageSessionLength = sessionPercentile = spendPercentile = 0;
        captureSupported = false;
    }

    public static synchronized Achievement addAchievement(String id, String name, int totalSteps) {
        Achievement achievement = new Achievement(id, name, totalSteps);
        achievements.put(id, achievement);
        return achievement;
    }

    public static synchronized Achievement achievement(String id) {
        return achievements.get(id);
    }

    public static synchronized List<Achievement> achievements() {
        return new ArrayList<>(achievements.values());
    }

    /** Sets the steps of an incremental achievement (never fewer than it has); true if it unlocked now. */
    public static synchronized boolean setSteps(String id, int steps) {
        Achievement achievement = require(id);
        boolean was = achievement.unlocked;
        achievement.currentSteps = Math.max(achievement.currentSteps, Math.min(steps, achievement.totalSteps));
        achievement.unlocked = achievement.currentSteps >= achievement.totalSteps;
        return achievement.unlocked && !was;
    }

    public static synchronized boolean increment(String id, int steps) {
        return setSteps(id, require(id).currentSteps + steps);
    }

    public static synchronized void unlock(String id) {
        Achievement achievement = require(id);
        achievement.unlocked = true;
        achievement.currentSteps = achievement.totalSteps;
    }

    private static Achievement require(String id) {
        Achievement achievement = achievements.get(id);
        if (achievement == null) {
            throw new IllegalArgumentException("no achievement " + id);
        }
        return achievement;
    }

    /** Keeps the best score of the leaderboard. */
    public static synchronized void submitScore(String leaderboardId, long score) {
        Long best = scores.get(leaderboardId);
        if (best == null || score > best) {
            scores.put(leaderboardId, score);
            timestamps.put(leaderboardId, System.currentTimeMillis());
        }
    }

    public static synchronized Long score(String leaderboardId) {
        return scores.get(leaderboardId);
    }

    public static synchronized long scoreTime(String leaderboardId) {
        Long time = timestamps.get(leaderboardId);
        return time == null ? 0 : time;
    }

    /** The rank of the leaderboard's best score: this device knows one player. */
    public static synchronized long rank(String leaderboardId) {
        return scores.containsKey(leaderboardId) ? 1 : 0;
    }
}
