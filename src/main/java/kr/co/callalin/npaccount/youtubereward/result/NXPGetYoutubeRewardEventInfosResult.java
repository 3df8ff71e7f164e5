/*
 * Models the reply to the YouTube reward events request: an error code, a message and a history
 * key tagged GetYoutubeRewardEvents, plus a ResultSet holding a list of NXYoutubeEvent entries.
 * The no-argument constructor uses 0 as the error code and empty strings for the rest.
 */
package kr.co.callalin.npaccount.youtubereward.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;

public class NXPGetYoutubeRewardEventInfosResult extends NXToyResult {
    public NXPGetYoutubeRewardEventInfosResult() {
        this(0, "", "");
    }

    public NXPGetYoutubeRewardEventInfosResult(int errorCode, String message) {
        this(errorCode, message, "");
    }

    public NXPGetYoutubeRewardEventInfosResult(int errorCode, String message, String apiHistoryKey) {
        super(errorCode, message, apiHistoryKey, NXToyRequestTag.GetYoutubeRewardEvents.getValue());
    }

    public ResultSet result = new ResultSet();

    public static class ResultSet extends NXClassInfo {
        /**
         * This list is not initialised, so it stays null unless the reply fills it.
         */
        public List<NXYoutubeEvent> event;
    }

    public static class NXYoutubeEvent extends NXClassInfo {
        public String eUuid;
        public String eTitle;
        public List<String> pdIds;
    }
}
