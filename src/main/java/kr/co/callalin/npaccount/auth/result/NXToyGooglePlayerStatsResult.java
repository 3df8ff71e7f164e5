/*
 * Result of the player-stats request. Constructors chain down to the three-argument one, which
 * tags the result with GetPlayerStats and creates a ResultSet. Its googlePlayerStats field stays
 * null until filled.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.auth.result.model.NXToyGooglePlayerStats;

public class NXToyGooglePlayerStatsResult extends NXToyResult {

    public class ResultSet extends NXClassInfo {
        public NXToyGooglePlayerStats googlePlayerStats;
    }

    public ResultSet result;

    public NXToyGooglePlayerStatsResult()
    {
        // Delegates through the two-argument constructor, so it ends with code 0, an empty message
        // and empty data, like the other overloads.
        this(0, "");
    }

    public NXToyGooglePlayerStatsResult(int _resultCode, String _resultMessage)
    {
        this(_resultCode, _resultMessage, "");
    }

    public NXToyGooglePlayerStatsResult(int _resultCode, String _resultMessage, String _resultData)
    {
        super(_resultCode, _resultMessage, _resultData, NXToyRequestTag.GetPlayerStats.getValue());
        result = new ResultSet();
    }
}
