/*
 * Carries no payload fields. Every constructor chains down to the three-argument form, which
 * always stamps the GetNexonUserStatus request tag. For example, new
 * NXPGetNexonUserStatusResult(7, "x") becomes this(7, "x", "") and then super(7, "x", "", tag).
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of the Nexon user-status request.
 */
public class NXPGetNexonUserStatusResult extends NXToyResult {
    public NXPGetNexonUserStatusResult() {
        this(0, "", "");
    }

    public NXPGetNexonUserStatusResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXPGetNexonUserStatusResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.GetNexonUserStatus.getValue());
    }
}
