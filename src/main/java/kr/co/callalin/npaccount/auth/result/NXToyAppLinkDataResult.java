/*
 * Wraps the deferred-link reply in an inner ResultSet created by the three-argument constructor,
 * and always stamps the FetchDeferredAppLink request tag. For example, new
 * NXToyAppLinkDataResult() becomes super(0, "", "", tag) and then creates a new ResultSet.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of fetching a deferred app link: its URL, set on success only.
 */
public class NXToyAppLinkDataResult extends NXToyResult {
    public class ResultSet extends NXClassInfo {
        /**
         * A reference field, so it stays null until something assigns it.
         */
        public String url;
    }

    public ResultSet result;

    public NXToyAppLinkDataResult() {
        this(0, "", "");
    }

    public NXToyAppLinkDataResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyAppLinkDataResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.FetchDeferredAppLink.getValue());
        result = new ResultSet();
    }
}
