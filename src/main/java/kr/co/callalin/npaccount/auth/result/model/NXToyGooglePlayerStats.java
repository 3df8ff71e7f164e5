/*
 * Six public statistic fields with no logic. Session length and the two percentiles are floats;
 * the counts and days since last play are ints.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * Google Play Games player statistics, read from the JSON that the Google game provider writes
 * from its NPGooglePlayerStats.
 */
public class NXToyGooglePlayerStats extends NXClassInfo
{
    public float averageSessionLength;
    public int daysSinceLastPlayed;
    public int numberOfPurchases;
    public int numberOfSessions;
    public float sessionPercentile;
    public float spendPercentile;
}
