/*
 * Sends an empty map as the message body and reads the reply into NXToyGetPublicIPResult; it takes
 * no arguments.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyGetPublicIPResult;

/**
 * POST request to "/sdk/getPublicIP.nx" with COMMON crypto: the address the server sees the device
 * at, as an NXToyGetPublicIPResult.
 */
public class NXToyGetPublicIPRequest extends NXToyBoltRequest {
    public NXToyGetPublicIPRequest() {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getPublicIP.nx");
        // The body is a new HashMap with zero entries, set on purpose rather than left unset,
        // matching the country and service-info requests here rather than the bodiless policy
        // reads.
        super.setMessageBody(new HashMap<String, Object>());
        super.setResultClass(NXToyGetPublicIPResult.class);
    }
}
