/*
 * Builds a POST request to /sdk/twitch/prime/verifyMembership.nx that sends a token and a device
 * type, with NPSN as both crypto type arguments, and parses the reply as a Twitch Prime membership
 * result.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXPToyTwitchPrimeMembershipResult;

/** @hide **/
public class NXToyVerifyTwitchPrimeMembershipRequest extends NXToyBoltRequest {

    public NXToyVerifyTwitchPrimeMembershipRequest(String token, String deviceType) {

        super(NXToySessionManager.getInstance().getAuthRequestCredential(),
                NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/twitch/prime/verifyMembership.nx");

        HashMap<String, Object> messageBody = new HashMap<>();
        // Both strings go in unchecked, so a null token or device type is stored as a null value
        // in the body.
        messageBody.put("token", token);
        messageBody.put("deviceType", deviceType);

        super.setMessageBody(messageBody);
        super.setResultClass(NXPToyTwitchPrimeMembershipResult.class);
    }
}
