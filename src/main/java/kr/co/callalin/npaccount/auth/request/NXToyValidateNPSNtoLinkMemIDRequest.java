/*
 * Builds a POST request to /sdk/validateNPSNtoLinkMemID.nx that sends a member type and member ID
 * and parses the reply into the plain result type.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

/** @hide **/
public class NXToyValidateNPSNtoLinkMemIDRequest extends NXToyBoltRequest {

    public NXToyValidateNPSNtoLinkMemIDRequest(int memType, String memId) {

        // The credential is read from the session singleton when the object is constructed, not
        // when it is sent. NPSN is passed for both crypto type arguments.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(),
                NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/validateNPSNtoLinkMemID.nx");

        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("memType", memType);
        messageBody.put("memID", memId);

        super.setMessageBody(messageBody);
        super.setResultClass(NXToyResult.class);
    }
}
