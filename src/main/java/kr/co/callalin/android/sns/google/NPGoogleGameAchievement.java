package kr.co.callalin.android.sns.google;

import kr.co.callalin.npaccount.auth.result.model.NXToyAchievment;

/**
 * A Google Play Games achievement; the fields are those of the result model that reads them back
 * from JSON.
 */
public class NPGoogleGameAchievement extends NXToyAchievment {
}
