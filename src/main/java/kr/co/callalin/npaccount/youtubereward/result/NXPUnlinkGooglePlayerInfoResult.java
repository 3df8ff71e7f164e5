/*
 * Carries the outcome of unlinking the Google Play Games player as a plain NXToyResult; callers
 * tell it apart from other results only by its request tag.
 */
package kr.co.callalin.npaccount.youtubereward.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of unlinking the Google Play Games player, tagged UnlinkGooglePlayGames in every
 * constructor.
 */
public class NXPUnlinkGooglePlayerInfoResult extends NXToyResult {

    /**
     * Success value: error code 0, empty message and history key, all passed through the
     * three-argument constructor.
     */
    public NXPUnlinkGooglePlayerInfoResult() {
        this(0, "", "");
    }

    public NXPUnlinkGooglePlayerInfoResult(int errorCode, String errorMessage) {
        this(errorCode, errorMessage, "");
    }

    public NXPUnlinkGooglePlayerInfoResult(int errorCode, String errorMessage, String apiHistoryKey) {
        // Callers cannot choose the tag; every instance reports UnlinkGooglePlayGames.
        super(errorCode, errorMessage, apiHistoryKey, NXToyRequestTag.UnlinkGooglePlayGames.getValue());
    }
}
