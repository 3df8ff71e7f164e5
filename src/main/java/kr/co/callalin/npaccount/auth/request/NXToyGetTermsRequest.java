/*
 * Builds a POST request to /sdk/getTerms.nx for a single term and maps the reply onto
 * NXToyTermResult. It is the only request in this group whose second crypto-type argument, NONE,
 * differs from its first.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyTermResult;

public class NXToyGetTermsRequest extends NXToyBoltRequest {

    public NXToyGetTermsRequest(int termId) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.NONE);
        super.setMethod(NXToyRequestMethod.POST);

        super.addPathToHttpURL("/sdk/getTerms.nx");

        // When termId is zero or less, no message body is set at all, rather than sending termID
        // as 0. For example, termId 0 skips the body and 7 sends termID=7.
        if (termId > 0) {
            HashMap<String, Object> body = new HashMap<String, Object>();
            body.put("termID", termId);

            super.setMessageBody(body);
        }

        super.setResultClass(NXToyTermResult.class);
    }
}
