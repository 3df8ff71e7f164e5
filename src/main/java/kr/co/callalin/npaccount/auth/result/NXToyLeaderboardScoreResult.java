/*
 * Result of loading the current player's leaderboard score. Constructors chain to the
 * three-argument one, which passes the LoadCurrentPlayerScore tag to NXToyResult and creates an
 * empty ResultSet.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.auth.result.model.NXToyLeaderboardScore;

public class NXToyLeaderboardScoreResult extends NXToyResult{

    public class ResultSet extends NXClassInfo {
        /**
         * Null until filled, so check it before reading any score details.
         */
        public NXToyLeaderboardScore score;
    }

    public ResultSet result;

    public NXToyLeaderboardScoreResult()
    {
        this(0, "", "");
    }

    public NXToyLeaderboardScoreResult(int _resultCode, String _resultMessage)
    {
        this(_resultCode, _resultMessage, "");
    }

    public NXToyLeaderboardScoreResult(int _resultCode, String _resultMessage, String _resultData)
    {
        // The tag is fixed here, and no overload accepts a different tag.
        super(_resultCode, _resultMessage, _resultData, NXToyRequestTag.LoadCurrentPlayerScore.getValue());
        result = new ResultSet();
    }

}
