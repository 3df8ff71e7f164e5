/*
 * Builds a POST to the token endpoint with the session's current credential, uses NPSN encryption
 * in both directions, and parses the reply into NXToyCreateTokenResult.
 */
package com.callalin.core.requestpostman.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.result.NXToyCreateTokenResult;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

/**
 * Asks the server for a new npToken for the session's credential when the current one expired.
 */
public class NXToyCreateNPTokenRequest extends NXToyBoltRequest {

    public NXToyCreateNPTokenRequest() {
        // The credential is read only here, so the session manager must hold it before this
        // constructor runs.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        addPathToHttpURL("/sdk/createNPToken.nx");

        // An empty map, so a body is still set even though no fields are sent.
        setMessageBody(new HashMap<String, Object>());

        setResultClass(NXToyCreateTokenResult.class);
    }
}
