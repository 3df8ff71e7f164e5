/*
 * Builds a POST request to reactivate an account from its member ID, serial number and type, with
 * COMMON crypto both ways. It builds its own credential from memberSN instead of reading the
 * session. The reply is parsed only as a plain NXToyResult.
 */
package kr.co.callalin.npaccount.auth.request;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.HashMap;
import java.util.Map;

public class NXPReactivateAccountRequest extends NXToyBoltRequest {
    public NXPReactivateAccountRequest(@NonNull String memberID, long memberSN, int memberType) {
        // The credential pairs the given memberSN with an empty second value, so building this
        // request never reads the session manager.
        super(new NXPAuthRequestCredential(memberSN, ""),
                NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/reactivateAccount.nx");

        Map<String, Object> requestBody = new HashMap<>();
        {
            requestBody.put("memberId", memberID);
            requestBody.put("memberType", memberType);
        }
        super.setMessageBody(requestBody);
        super.setResultClass(NXToyResult.class);
    }
}
