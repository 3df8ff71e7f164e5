/*
 * A plain holder with no logic. type and state are integer codes kept as given, and totalSteps and
 * currentSteps keep Java's default 0 whenever nothing sets them.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * A Google Play Games achievement as the achievements result carries it (the JSON that the Google
 * game provider writes from its NPGoogleGameAchievement). Step counts are set only for incremental
 * achievements.
 */
public class NXToyAchievment extends NXClassInfo
{
    public String achievementID;
    public int type;
    public String name;
    public int state;
    public int totalSteps;
    public int currentSteps;
}
