/*
 * Builds a POST request to /sdk/getNexonSNByTPA.nx that sends tpaToken and tpaState and maps the
 * reply onto NXToyNexonSNResult. All setup happens in the constructor, which uses the auth
 * credential from the session manager singleton and COMMON for both crypto-type arguments.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyNexonSNResult;

public class NXToyGetNexonSNByTPARequest extends NXToyBoltRequest{
    public NXToyGetNexonSNByTPARequest(String tpaToken, String tpaState) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getNexonSNByTPA.nx");

        // Both values are put as given, so a null token or state becomes a null entry in the map
        // rather than a missing key.
        HashMap<String, Object> body = new HashMap<>();
        body.put("tpaToken", tpaToken);
        body.put("tpaState", tpaState);

        super.setMessageBody(body);

        super.setResultClass(NXToyNexonSNResult.class);
    }
}
