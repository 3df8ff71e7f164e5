/*
 * Builds a POST request to /sdk/getFriendsOfExtraMembership.nx that sends a member token, ID, type
 * and filter, and parses the reply as a friends result.
 */
package kr.co.callalin.npaccount.auth.request.deprecated;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyFriendsResult;

/**
 * @hide
 *
 * @deprecated This is a deprecated class.
 */
public class NXToyGetFriendsOfExtraMembershipRequest extends NXToyBoltRequest {

    public NXToyGetFriendsOfExtraMembershipRequest(String memToken, String memID, int memType, String filter) {

        // The auth credential is taken from the session singleton when the request object is
        // constructed, not when it is sent.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getFriendsOfExtraMembership.nx");

        // Four fixed keys: memType is boxed as an Integer, and the other three are strings that
        // may be null.
        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("memToken", memToken);
        messageBody.put("memID", memID);
        messageBody.put("memType", memType);
        messageBody.put("filter", filter);

        super.setMessageBody(messageBody);
        super.setResultClass(NXToyFriendsResult.class);
    }
}
