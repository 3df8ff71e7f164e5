/*
 * Builds the POST request to verifySignUp. It carries only the verification code and the email,
 * with no language or password. The password travels earlier, in the sign-up request.
 */
package kr.co.callalin.android.sns.nxarena.api.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.android.sns.nxarena.api.result.NXPVerifyArenaAccountForSignUpResult;

public class NXPVerifyArenaAccountForSignUpRequest extends NXToyBoltRequest {

    public NXPVerifyArenaAccountForSignUpRequest(String verificationCode, String email) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);

        super.setMethod(NXToyRequestMethod.POST);

        super.addPathToHttpURL("/sdk/arena/verifySignUp.nx");

        HashMap<String, Object> dataStore = new HashMap<String, Object>();
        // Both values go in exactly as given, with no trimming or hashing.
        dataStore.put("verificationCode", verificationCode);
        dataStore.put("email", email);

        super.setMessageBody(dataStore);
        super.setResultClass(NXPVerifyArenaAccountForSignUpResult.class);
    }
}
