/*
 * Builds a COMMON-crypto POST to the enter-toy path. Its body carries the two int arguments under
 * the keys "mnc" and "mcc".
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyEnterResult;

/**
 * The enter-toy call made when the SDK starts: with the network's mobile codes it returns the
 * service settings, terms, maintenance notices and base plates as an NXToyEnterResult.
 */
public class NXToyEnterToyRequest extends NXToyBoltRequest {
    public NXToyEnterToyRequest(int mnc, int mcc) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/enterToy.nx");

        // Both ints are autoboxed into the map as Integer values. The parameter order is mnc and
        // then mcc, and both are plain int, so swapped arguments at a call site compile and
        // silently swap the two values sent.
        HashMap<String, Object> body = new HashMap<>();
        body.put("mnc", mnc);
        body.put("mcc", mcc);
        super.setMessageBody(body);
        super.setResultClass(NXToyEnterResult.class);
    }
}
