/*
 * Builds a COMMON-crypto POST whose body always holds four entries: login type, id, business token
 * and password. The public constructor fixes the membership-id path and
 * NXToyGetNexonSNByMembershipIdResult. The protected constructor takes the path and result class
 * instead, so NXToyGetNexonSNByNaverChannelRequest can send the same four keys to its own
 * endpoint.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyGetNexonSNByMembershipIdResult;

/**
 * Resolves the Nexon SN of a membership account from its login type and id, with a Facebook
 * business token or (for Naver) a password; either may be null. Both crypto slots are COMMON.
 */
public class NXToyGetNexonSNByMembershipIdRequest extends NXToyBoltRequest {
    public NXToyGetNexonSNByMembershipIdRequest(int loginType, String id, String fbBizToken, String password) {
        // Delegates to the protected constructor, adding only the default path and result class;
        // the four body values pass through unchanged.
        this(loginType, id, fbBizToken, password, "/sdk/getNexonSNByMembershipId.nx", NXToyGetNexonSNByMembershipIdResult.class);
    }

    /**
     * The same body sent to another path, answered with another result class.
     */
    protected NXToyGetNexonSNByMembershipIdRequest(int loginType, String id, String fbBizToken, String password, String path, Class<? extends NXToyResult> resultClass) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL(path);

        // All four keys are always put. HashMap accepts nulls, so a missing token or password
        // shows up as a null value under its key, not as an absent key.
        HashMap<String, Object> body = new HashMap<>();
        body.put("memType", loginType);
        body.put("memID", id);
        body.put("fbBizToken", fbBizToken);
        // The password travels as a plain String under "passwd". The Naver channel subclass puts
        // its access token in this same slot.
        body.put("passwd", password);
        super.setMessageBody(body);
        super.setResultClass(resultClass);
    }
}
