/*
 * Holds the reply to the getGooglePlayerInfo request: the inherited error fields plus a ResultSet
 * with playerId and displayName. The shorter constructors chain to the three-argument form, which
 * fixes the GetGooglePlayGamesInfo tag. Only the constructor taking an error code and a tag lets a
 * caller choose another tag, and it leaves the message and history key empty.
 */
package kr.co.callalin.npaccount.youtubereward.result;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXPGetGooglePlayerInfoResult extends NXToyResult {
    public NXPGetGooglePlayerInfoResult() {
        this(NXToyErrorCode.SUCCESS.getCode(), "", "");
    }

    public NXPGetGooglePlayerInfoResult(int errorCode, String errorMessage) {
        this(errorCode, errorMessage, "");
    }

    public NXPGetGooglePlayerInfoResult(int errorCode, NXToyRequestTag nxToyRequestTag) {
        super(errorCode, "", "", nxToyRequestTag.getValue());
    }

    public NXPGetGooglePlayerInfoResult(int errorCode, String errorMessage, String apiHistoryKey) {
        super(errorCode, errorMessage, apiHistoryKey, NXToyRequestTag.GetGooglePlayGamesInfo.getValue());
    }

    /**
     * Created eagerly, so the field is non-null on a freshly constructed result.
     */
    public ResultSet result = new ResultSet();

    public static class ResultSet extends NXClassInfo {
        public String playerId;
        public String displayName;
    }
}
