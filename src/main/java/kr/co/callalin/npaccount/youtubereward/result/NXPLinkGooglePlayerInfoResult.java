/*
 * Reply to the link request, tagged LinkGooglePlayGames, whose only payload is the displayName in
 * ResultSet. The shorter constructors fill in an error code of 0 and empty strings for the message
 * and history key.
 */
package kr.co.callalin.npaccount.youtubereward.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXPLinkGooglePlayerInfoResult extends NXToyResult {

    public NXPLinkGooglePlayerInfoResult() {
        this(0, "", "");
    }

    public NXPLinkGooglePlayerInfoResult(int errorCode, String errorMessage) {
        this(errorCode, errorMessage, "");
    }

    public NXPLinkGooglePlayerInfoResult(int errorCode, String errorMessage, String apiHistoryKey) {
        super(errorCode, errorMessage, apiHistoryKey, NXToyRequestTag.LinkGooglePlayGames.getValue());
    }

    /**
     * Created eagerly, so it is never null right after construction.
     */
    public ResultSet result = new ResultSet();

    public static class ResultSet extends NXClassInfo {
        public String displayName;
    }
}
