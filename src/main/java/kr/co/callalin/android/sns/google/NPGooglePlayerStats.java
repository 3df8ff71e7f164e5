package kr.co.callalin.android.sns.google;

import kr.co.callalin.npaccount.auth.result.model.NXToyGooglePlayerStats;

/**
 * Player statistics of Google Play Games; the fields are those of the result model that reads them
 * back from JSON.
 */
public class NPGooglePlayerStats extends NXToyGooglePlayerStats {
}
