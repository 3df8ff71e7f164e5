/*
 * Builds the POST requestResetPasswordNPAA request, which sends only a user ID and decodes the
 * reply as NXToyEnterResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyEnterResult;

public class NXToyRequestResetPasswordNPAARequest extends NXToyBoltRequest {
    //표준 비밀번호 초기화
    //메서드:  POST
    //URL:  /sdk/requestResetPasswordNPAA.nx
    //Request Parameter
    //        •  userID[String] 	: 계정

    public NXToyRequestResetPasswordNPAARequest (String userID) {
        // Uses the session's auth credential like the NPSN-based requests, but with COMMON crypto
        // for request and response.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        addPathToHttpURL("/sdk/requestResetPasswordNPAA.nx");

        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("userID", userID);

        setMessageBody(messageBody);

        // The reply is decoded as NXToyEnterResult, not a dedicated reset-password result type.
        setResultClass(NXToyEnterResult.class);

    }

}
