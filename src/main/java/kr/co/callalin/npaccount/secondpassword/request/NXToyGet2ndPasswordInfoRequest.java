/*
 * Builds a body-less POST request to /sdk/get2ndPasswordInfo.nx. It uses the session's auth
 * credential and NPSN for both crypto arguments, and registers NXToyGetSecondPasswordInfoResult as
 * the reply type.
 */
package kr.co.callalin.npaccount.secondpassword.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import kr.co.callalin.npaccount.secondpassword.result.NXToyGetSecondPasswordInfoResult;

/**
 * The signed-in user's second password: its state, email, whether the service requires it, and its terms.
 */
public class NXToyGet2ndPasswordInfoRequest extends NXToyBoltRequest {

    public NXToyGet2ndPasswordInfoRequest() {
        // The credential is fetched from the session singleton each time the constructor runs.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/get2ndPasswordInfo.nx");
        super.setResultClass(NXToyGetSecondPasswordInfoResult.class);
    }
}
