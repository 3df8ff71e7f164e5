/*
 * A score record with no logic. Rank and score appear twice, as display strings and as raw longs,
 * beside the holder's name, the tag, a millisecond timestamp and two image urls.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * The current player's leaderboard score (the JSON that the Google game provider writes from its
 * NPGoogleGameLeaderboardScore).
 */
public class NXToyLeaderboardScore extends NXClassInfo
{
    public String displayRank;
    public String displayScore;
    public long rank;
    public long rawScore;
    public String scoreHolderDisplayName;
    public String scoreTag;
    public long timestampMillis;
    public String scoreHolderHiResImageUrl;
    public String scoreHolderIconImageUrl;
}
