/*
 * Carries no payload. Every constructor ends in the three-argument form, which always stamps the
 * LinkPaidGoogleAccount request tag. For example, new NXToyLinkPaidGoogleAccountResult(2, "e")
 * becomes super(2, "e", "", tag).
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of linking a paid Google account.
 */
public class NXToyLinkPaidGoogleAccountResult extends NXToyResult {
    public NXToyLinkPaidGoogleAccountResult() {
        this(0, "", "");
    }

    public NXToyLinkPaidGoogleAccountResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyLinkPaidGoogleAccountResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.LinkPaidGoogleAccount.getValue());
    }
}
