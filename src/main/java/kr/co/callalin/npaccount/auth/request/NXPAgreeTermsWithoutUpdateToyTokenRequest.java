/*
 * Builds a POST request that sends the user's term agreements, using the session's auth credential
 * with NPSN crypto both ways. The public constructor fixes the path and result class and hands off
 * to the protected one. The protected constructor builds the body from a stripped copy of each
 * term plus the stored terms API version.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToyTerm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXPAgreeTermsWithoutUpdateToyTokenResult;

public class NXPAgreeTermsWithoutUpdateToyTokenRequest extends NXToyBoltRequest {
    public NXPAgreeTermsWithoutUpdateToyTokenRequest(List<NXToyTerm> toyTerms) {
        this(toyTerms, "/sdk/agreeTermsWithoutUpdateToyToken.nx", NXPAgreeTermsWithoutUpdateToyTokenResult.class);
    }

    /**
     * The same body sent to another path, answered with another result class.
     */
    protected NXPAgreeTermsWithoutUpdateToyTokenRequest(List<NXToyTerm> toyTerms, String path, Class<? extends NXToyResult> resultClass) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(),
                NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL(path);

        List<NXToyTerm> tempTermList = new ArrayList<>();

        // Each term is copied rather than sent as given, so the caller's objects are left
        // unchanged. A null list throws a NullPointerException here, and an empty list puts an
        // empty list under "terms".
        for(NXToyTerm term : toyTerms)
        {
            NXToyTerm tempTerm = new NXToyTerm();
            tempTerm.termID = term.termID;
            tempTerm.isAgree = term.isAgree;
            tempTerm.isUpdate = term.isUpdate;
            // Only termID, isAgree and isUpdate carry over; contents and title are always sent as
            // empty strings.
            tempTerm.contents = "";
            tempTerm.title = "";

            tempTermList.add(tempTerm);
        }


        Map<String, Object> requestBody = new HashMap<>();
        {
            requestBody.put("terms", tempTermList);
            requestBody.put("termsApiVer", NXToyCommonPreferenceController.getInstance().getTermsApiVer());
        }
        super.setMessageBody(requestBody);
        super.setResultClass(resultClass);
    }
}
