/*
 * Builds a POST request that asks the server to encrypt data for real-name authentication of one
 * member, identified only by memberSN. The caller supplies the credential rather than the session
 * manager. Both directions use NPSN crypto, and the reply is read as NXToyNXKEncryptResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXToyNXKEncryptResult;

public class NXPEncryptForNXKRealNameAuthenticationByMemberSNRequest extends NXToyBoltRequest {
    public NXPEncryptForNXKRealNameAuthenticationByMemberSNRequest(NXPAuthRequestCredential requestCredential, long memberSN) {
        super(requestCredential, NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/encryptForNXKRealNameAuthenticationByMemberSN.nx");

        Map<String, Object> requestBody = new HashMap<>();
        {
            // memberSN is autoboxed to a Long when it goes into the map.
            requestBody.put("memberSN", memberSN);
        }
        super.setMessageBody(requestBody);
        super.setResultClass(NXToyNXKEncryptResult.class);
    }
}
