/*
 * Builds a body-less POST request to /sdk/send2ndPasswordRegisteredEmail.nx with the session's
 * auth credential and NPSN crypto, and registers NXToySendSecondPasswordRegisteredEmailResult as
 * the reply type.
 */
package kr.co.callalin.npaccount.secondpassword.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import kr.co.callalin.npaccount.secondpassword.result.NXToySendSecondPasswordRegisteredEmailResult;

/**
 * Sends again the email that confirms a registered second password.
 */
public class NXToySend2ndPasswordRegisteredEmailRequest extends NXToyBoltRequest {

    /**
     * No address or other argument is sent; the only per-user data is the session credential
     * passed to the base class.
     */
    public NXToySend2ndPasswordRegisteredEmailRequest() {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/send2ndPasswordRegisteredEmail.nx");
        super.setResultClass(NXToySendSecondPasswordRegisteredEmailResult.class);
    }
}
