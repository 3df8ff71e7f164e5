/*
 * Builds an NPSN-crypto POST to the unregister path with no message body. The reply is read into
 * the base NXToyResult, so no ResultSet payload comes back, only the base result's fields.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;

/**
 * Withdraws the signed-in user from the service (request tag UnregisterSVC); the reply is a plain
 * NXToyResult.
 */
public class NXToyUnregisterSVCRequest extends NXToyBoltRequest {

    public NXToyUnregisterSVCRequest() {
        // The credential is read from the session-manager singleton at construction, so the
        // request targets whichever session is current at that moment.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/unregisterSVC.nx");
        super.setResultClass(NXToyResult.class);
    }
}
