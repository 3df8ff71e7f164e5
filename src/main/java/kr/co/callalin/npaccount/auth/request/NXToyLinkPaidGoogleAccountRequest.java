/*
 * Builds a POST request to /sdk/linkPaidGoogleAccount.nx that sends one account ID and maps the
 * reply onto NXToyLinkPaidGoogleAccountResult. It uses NPSN for both crypto-type arguments.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyLinkPaidGoogleAccountResult;

public class NXToyLinkPaidGoogleAccountRequest extends NXToyBoltRequest {
    public NXToyLinkPaidGoogleAccountRequest(String googleId) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);

        super.addPathToHttpURL("/sdk/linkPaidGoogleAccount.nx");

        HashMap<String, Object> body = new HashMap<String, Object>();
        // The key "googleID" uses a capital ID while the parameter is googleId. Only the key
        // string decides the field name in the body.
        body.put("googleID", googleId);

        super.setMessageBody(body);
        super.setResultClass(NXToyLinkPaidGoogleAccountResult.class);
    }
}
