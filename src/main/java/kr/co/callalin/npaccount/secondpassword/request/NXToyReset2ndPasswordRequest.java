/*
 * Builds a body-less POST request to /sdk/reset2ndPassword.nx with the session's auth credential
 * and NPSN crypto, and registers NXToyResetSecondPasswordResult as the reply type. It is set up
 * exactly like the other second-password requests.
 */
package kr.co.callalin.npaccount.secondpassword.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import kr.co.callalin.npaccount.secondpassword.result.NXToyResetSecondPasswordResult;

/**
 * Resets the signed-in user's second password, so that a new one can be set.
 */
public class NXToyReset2ndPasswordRequest extends NXToyBoltRequest {

    public NXToyReset2ndPasswordRequest() {
        // The credential is read from the session singleton whenever the constructor runs.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/reset2ndPassword.nx");
        super.setResultClass(NXToyResetSecondPasswordResult.class);
    }
}
