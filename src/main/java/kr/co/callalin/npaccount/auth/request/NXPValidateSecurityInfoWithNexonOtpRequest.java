/*
 * Builds a POST request that checks OTP security info for a member, sending memberSN, an auth
 * identifier and a completion token under COMMON crypto. It uses the session credential and parses
 * the reply into NXPValidateNexonOtpSecurityInfoResult.
 */
package kr.co.callalin.npaccount.auth.request;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXPValidateNexonOtpSecurityInfoResult;

public class NXPValidateSecurityInfoWithNexonOtpRequest extends NXToyBoltRequest {
    public NXPValidateSecurityInfoWithNexonOtpRequest(long memberSN, @NonNull String authIdentifier, @NonNull String completeToken) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(),
                NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/validateSecurityInfoWithNexonOTP.nx");

        Map<String, Object> requestBody = new HashMap<>();

        // memberSN comes from the caller, while the credential comes from the session, and this
        // code does not check the two against each other.
        requestBody.put("memberSN", memberSN);
        requestBody.put("authIdentifier", authIdentifier);
        requestBody.put("completeToken", completeToken);
        
        super.setMessageBody(requestBody);
        super.setResultClass(NXPValidateNexonOtpSecurityInfoResult.class);
    }
}
