/*
 * Builds a POST request to /sdk/verify2ndPassword.nx with the second password under "password",
 * whose result carries authStatus and remainedCount.
 */
package kr.co.callalin.npaccount.secondpassword.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.secondpassword.result.NXToyVerifySecondPasswordResult;

public class NXToyVerify2ndPasswordRequest extends NXToyBoltRequest {

    public NXToyVerify2ndPasswordRequest(String secondPassword) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/verify2ndPassword.nx");

        HashMap<String, Object> messageBody = new HashMap<String, Object>();
        // The password is not checked here before it is placed in the body, so a null or empty
        // value goes in unchanged.
        messageBody.put("password", secondPassword);
        super.setMessageBody(messageBody);

        // The response is read into a result that also holds remainedCount next to authStatus.
        super.setResultClass(NXToyVerifySecondPasswordResult.class);
    }
}
