/*
 * Web result wrapper whose constructors all funnel into the four-argument parent constructor,
 * defaulting exception text to an empty string and the account error to zero, and each instance
 * owns its own ResultSet holding a url.
 */
package kr.co.callalin.npaccount.web.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXPToyWebResult extends NXToyResult {
    public NXPToyWebResult() {
        this(0, "", "");
    }

    public NXPToyWebResult(int responseResultCode, String responseBody) {
        this(responseResultCode, responseBody, "", 0);
    }

    public NXPToyWebResult(int responseResultCode, String responseBody, String exception) {
        this(responseResultCode, responseBody, exception, 0);
    }

    public NXPToyWebResult(int responseResultCode, String responseBody, String exception, int ntsAccountError) {
        super(responseResultCode, responseBody, exception, ntsAccountError);
    }

    public ResultSet result = new ResultSet();

    /**
     * Inner non-static class, so a ResultSet can only be created through an enclosing result
     * instance.
     */
    public class ResultSet extends NXClassInfo {
        public String url;
    }
}
