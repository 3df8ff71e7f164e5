/*
 * Builds a COMMON-crypto POST with no message body. The public constructor fixes the GCID path and
 * result class. The protected one lets a subclass such as NXToyCreateMGTokenRequest keep the same
 * credential, crypto and method and change only those two.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;

import kr.co.callalin.npaccount.auth.result.NXToyCreateMGTokenForGcidResult;

/**
 * Creates a migration token (the code that links another device) for the current GCID account;
 * the reply is an NXToyCreateMGTokenForGcidResult.
 */
public class NXToyCreateMGTokenForGcidRequest extends NXToyBoltRequest {
    public NXToyCreateMGTokenForGcidRequest() {
        this("/sdk/createMGTokenForGcid.nx", NXToyCreateMGTokenForGcidResult.class);
    }

    /**
     * The same request sent to another path, answered with another result class.
     */
    protected NXToyCreateMGTokenForGcidRequest(String path, Class<? extends NXToyResult> resultClass) {
        // The credential is read from the session-manager singleton when the object is built, so
        // build the request only once the intended session is in place.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL(path);
        super.setResultClass(resultClass);
    }
}
