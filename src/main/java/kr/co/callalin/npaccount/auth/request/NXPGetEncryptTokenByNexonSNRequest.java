/*
 * Builds a POST bolt request to the getEncryptTokenByNexonSN path, with NPSN crypto for both the
 * request and the reply. The session credential is captured when the object is constructed, and
 * the reply is parsed into NXPGetEncryptTokenByNexonSNResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import kr.co.callalin.npaccount.auth.result.NXPGetEncryptTokenByNexonSNResult;

/**
 * The encrypted token of the signed-in user's Nexon SN, which the membership pages (withdrawal)
 * take as appcrypt.
 */
public class NXPGetEncryptTokenByNexonSNRequest extends NXToyBoltRequest {

    public NXPGetEncryptTokenByNexonSNRequest() {
        // The credential is the session's at construction time, so the request should be built
        // after sign-in.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        // Unlike the V2 requests, this one adds a full path to the URL instead of returning an
        // endpoint name.
        super.addPathToHttpURL("/sdk/getEncryptTokenByNexonSN.nx");
        super.setResultClass(NXPGetEncryptTokenByNexonSNResult.class);
    }
}
