package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyGetNexonSNByMembershipIdResult;

/**
 * Resolves the Nexon SN of a membership account from its login type and id, with a Facebook
 * business token or (for Naver) a password; either may be null. Both crypto slots are COMMON.
 */
public class NXToyGetNexonSNByMembershipIdRequest extends NXToyBoltRequest {
    public NXToyGetNexonSNByMembershipIdRequest(int loginType, String id, String fbBizToken, String password) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getNexonSNByMembershipId.nx");

        HashMap<String, Object> body = new HashMap<>();
        body.put("memType", loginType);
        body.put("memID", id);
        body.put("fbBizToken", fbBizToken);
        body.put("passwd", password);
        super.setMessageBody(body);
        super.setResultClass(NXToyGetNexonSNByMembershipIdResult.class);
    }
}
