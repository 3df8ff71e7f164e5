/*
 * Builds an NPSN-crypto POST to the getNPSNs path. The body holds the int login type under
 * "memType" and the id list under "memIDs".
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.NXToyNPSNsResult;

/**
 * Looks up the NPSNs of SNS members (a friends list): memType is the SNS login type, memIDs the
 * members' ids. The reply is an NXToyNPSNsResult.
 */
public class NXToyGetNPSNsRequest extends NXToyBoltRequest {
    public NXToyGetNPSNsRequest(int snsType, List<String> snsIds) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getNPSNs.nx");

        HashMap<String, Object> body = new HashMap<>();
        body.put("memType", snsType);
        // HashMap.put stores the caller's list reference, not a copy, so snsIds should not be
        // changed after this constructor runs. A null or empty list is stored as is, since nothing
        // here checks it.
        body.put("memIDs", snsIds);
        super.setMessageBody(body);
        super.setResultClass(NXToyNPSNsResult.class);
    }
}
