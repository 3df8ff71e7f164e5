/*
 * Builds a POST request to /sdk/getTermsList.nx and maps the reply onto NXToyTermsListResult. The
 * body pairs a method string chosen by the caller with the terms API version, which is read from
 * the common preference controller when the request is constructed.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyTermsListResult;

public class NXToyGetTermsListRequest extends NXToyBoltRequest {
    /**
     * These are the two method values this class names, but the constructor accepts any string.
     */
    public static final String METHOD_APP       = "app";
    public static final String METHOD_BASEPLATE = "baseplate";

    public NXToyGetTermsListRequest(String method) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getTermsList.nx");

        HashMap<String, Object> body = new HashMap<>();
        body.put("method", method);
        // The version is read once here, so a value stored in preferences after this request is
        // built does not reach this request.
        body.put("termsApiVer", NXToyCommonPreferenceController.getInstance().getTermsApiVer());

        super.setMessageBody(body);
        super.setResultClass(NXToyTermsListResult.class);
    }
}
