/*
 * Builds a POST request that registers a mobile device through OTP. It sends memberSN, a
 * transaction token, device and auth identifiers and a device name under COMMON crypto. The reply
 * is read only as a base NXToyResult.
 */
package kr.co.callalin.npaccount.auth.request;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

public class NXPRegisterMobileDeviceWithNexonOTP extends NXToyBoltRequest {
    public NXPRegisterMobileDeviceWithNexonOTP(long memberSN, @NonNull String transactionToken, @NonNull String deviceIndentifier, @NonNull String authIdentifier, @NonNull String deviceName) {
        // memberSN is passed in by the caller, while the credential still comes from the session
        // manager, so the two are set independently.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);

        Map<String, Object> requestBody = new HashMap<>();

        requestBody.put("memberSN", memberSN);
        requestBody.put("transactionToken", transactionToken);
        // The parameter spelled deviceIndentifier is sent under the key deviceIdentifier.
        requestBody.put("deviceIdentifier", deviceIndentifier);
        requestBody.put("authIdentifier", authIdentifier);
        requestBody.put("deviceName", deviceName);

        super.setMessageBody(requestBody);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/registerMobileDeviceWithNexonOTP.nx");
        super.setResultClass(NXToyResult.class);
    }
}
