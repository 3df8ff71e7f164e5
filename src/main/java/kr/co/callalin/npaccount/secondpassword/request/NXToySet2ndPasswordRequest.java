/*
 * Builds a POST request to /sdk/set2ndPassword.nx whose body holds only the second password under
 * "password", with the response read into NXToySetSecondPasswordResult.
 */
package kr.co.callalin.npaccount.secondpassword.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.secondpassword.result.NXToySetSecondPasswordResult;

public class NXToySet2ndPasswordRequest extends NXToyBoltRequest {

    public NXToySet2ndPasswordRequest(String secondPassword) {
        // The credential and NPSN crypto setup match the register and verify requests, and only
        // the path, body and result class differ.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/set2ndPassword.nx");

        HashMap<String, Object> messageBody = new HashMap<String, Object>();
        messageBody.put("password", secondPassword);
        super.setMessageBody(messageBody);

        super.setResultClass(NXToySetSecondPasswordResult.class);
    }
}
