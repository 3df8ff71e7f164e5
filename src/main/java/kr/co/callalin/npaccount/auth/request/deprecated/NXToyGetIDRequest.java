/*
 * Builds a POST request to /sdk/getID.nx with no message body, parsed into a client ID result.
 */
package kr.co.callalin.npaccount.auth.request.deprecated;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import kr.co.callalin.npaccount.auth.result.NXToyClientIDResult;

/**
 * @hide
 *
 * @deprecated This is a deprecated class.
 */
public class NXToyGetIDRequest extends NXToyBoltRequest {

    public NXToyGetIDRequest() {

        // Uses the COMMON crypto type for both arguments, unlike the NPSN requests in this
        // package, and never sets a message body.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getID.nx");

        super.setResultClass(NXToyClientIDResult.class);
    }
}
