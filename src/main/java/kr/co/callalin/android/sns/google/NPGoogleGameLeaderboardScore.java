package kr.co.callalin.android.sns.google;

import kr.co.callalin.npaccount.auth.result.model.NXToyLeaderboardScore;

/**
 * The current player's leaderboard score; the fields are those of the result model that reads
 * them back from JSON.
 */
public class NPGoogleGameLeaderboardScore extends NXToyLeaderboardScore {
}
