/*
 * Builds a POST request to /sdk/register2ndPassword.nx that carries an email and a second
 * password, with the response read into NXToyRegisterSecondPasswordResult.
 */
package kr.co.callalin.npaccount.secondpassword.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.secondpassword.result.NXToyRegisterSecondPasswordResult;

public class NXToyRegister2ndPasswordRequest extends NXToyBoltRequest {

    public NXToyRegister2ndPasswordRequest(String email, String secondPassword) {
        // The credential comes from the session manager at construction time, so the request uses
        // whatever session is current when it is created.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/register2ndPassword.nx");

        HashMap<String, Object> messageBody = new HashMap<String, Object>();
        // Both values go into the body as given, and neither is checked here for null or empty.
        messageBody.put("email", email);
        messageBody.put("password", secondPassword);
        super.setMessageBody(messageBody);

        super.setResultClass(NXToyRegisterSecondPasswordResult.class);
    }
}
