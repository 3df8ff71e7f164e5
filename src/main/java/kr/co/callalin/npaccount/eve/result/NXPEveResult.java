/*
 * Result object for the ShowEve request, holding its payload in the inner ResultSet: a meta
 * string, a pid and an integer link type. Constructors without a request tag stamp the ShowEve
 * tag, and the fourth constructor lets a caller pass its own.
 */
package kr.co.callalin.npaccount.eve.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXPEveResult extends NXToyResult {

    /**
     * Created with the result, so it is non-null even when the request fails.
     */
    public ResultSet result = new ResultSet();


    /**
     * Defaults to code 0 with empty result and system messages.
     */
    public NXPEveResult() {
        this(0, "", "");
    }

    public NXPEveResult(int resultCode, String resultMessage) {
        this(resultCode, resultMessage, "");
    }

    public NXPEveResult(int resultCode, String resultMessage, String systemMessage) {
        super(resultCode, resultMessage, systemMessage, NXToyRequestTag.ShowEve.getValue());
    }

    public NXPEveResult(int resultCode, String resultMessage, String systemMessage, int requestTag) {
        super(resultCode, resultMessage, systemMessage, requestTag);
    }

    public class ResultSet extends NXClassInfo {
        public String meta;
        public String pid;
        public int linkType;
    }
}
