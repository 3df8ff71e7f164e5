/*
 * Builds a body-less POST request to /sdk/unregister2ndPassword.nx with the session's auth
 * credential and NPSN crypto, and registers NXToyUnregisterSecondPasswordResult as the reply type.
 */
package kr.co.callalin.npaccount.secondpassword.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import kr.co.callalin.npaccount.secondpassword.result.NXToyUnregisterSecondPasswordResult;

/**
 * Removes the signed-in user's second password.
 */
public class NXToyUnregister2ndPasswordRequest extends NXToyBoltRequest {

    /**
     * Takes no arguments, so the request names the second password to remove only through the
     * session credential read here.
     */
    public NXToyUnregister2ndPasswordRequest() {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/unregister2ndPassword.nx");
        super.setResultClass(NXToyUnregisterSecondPasswordResult.class);
    }
}
