/*
 * Builds the POST request that asks the server to send the Arena sign-up verification email again.
 * It uses the same sendEmailForSignUp path as the first send. The body holds only the email and a
 * language code. The reply is parsed into NXPResendVerificationCodeForArenaAccountSignUpResult.
 */
package kr.co.callalin.android.sns.nxarena.api.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.android.sns.nxarena.api.result.NXPResendVerificationCodeForArenaAccountSignUpResult;

public class NXPResendVerificationCodeForArenaAccountSignUpRequest extends NXToyBoltRequest {

    public NXPResendVerificationCodeForArenaAccountSignUpRequest(String email, String useLanguageCode) {
        // The auth-request credential is read from the session manager singleton when the object
        // is constructed.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);

        super.setMethod(NXToyRequestMethod.POST);

        super.addPathToHttpURL("/sdk/arena/sendEmailForSignUp.nx");

        HashMap<String, Object> dataStore = new HashMap<String, Object>();
        // email and language are the wire field names. Values go in as given, and HashMap accepts
        // a null.
        dataStore.put("email", email);
        dataStore.put("language", useLanguageCode);

        super.setMessageBody(dataStore);
        super.setResultClass(NXPResendVerificationCodeForArenaAccountSignUpResult.class);
    }
}
