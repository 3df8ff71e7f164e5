/*
 * Builds the POST validateMGToken request, which sends one MG token for the server to validate,
 * and decodes the reply as NXToyValidateMGTokenResult. It uses the session's auth credential with
 * COMMON crypto for request and response.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyValidateMGTokenResult;

public class NXToyValidateMGTokenRequest extends NXToyBoltRequest {

    /**
     * MGToken 유효성을 확인한다.
     *
     * 메서드:  POST
     * URL:  /sdk/validateMGToken.nx
     *
     * Request Parameter
     *         •  mgToken[String] : MG토큰
     */
    public NXToyValidateMGTokenRequest(String mGToken) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        addPathToHttpURL("/sdk/validateMGToken.nx");

        HashMap<String, Object> hashMap = new HashMap<>();
        // The body key is "mgToken", in lower case, while the parameter is named mGToken.
        hashMap.put("mgToken", mGToken);

        setMessageBody(hashMap);

        setResultClass(NXToyValidateMGTokenResult.class);
    }
}
