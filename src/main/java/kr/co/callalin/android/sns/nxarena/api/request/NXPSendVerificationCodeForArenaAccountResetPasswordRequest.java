/*
 * Builds the POST request to sendEmailForResetPassword for an Arena account, sending an email and
 * a language code. NXPVerifyArenaAccountForResetPasswordRequest then posts a verification code,
 * the same email and a hashed password to verifyResetPassword.
 */
package kr.co.callalin.android.sns.nxarena.api.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.android.sns.nxarena.api.result.NXPSendVerificationCodeForArenaAccountResetPasswordResult;

public class NXPSendVerificationCodeForArenaAccountResetPasswordRequest extends NXToyBoltRequest {

    public NXPSendVerificationCodeForArenaAccountResetPasswordRequest(String email, String useLanguageCode) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);

        super.setMethod(NXToyRequestMethod.POST);

        super.addPathToHttpURL("/sdk/arena/sendEmailForResetPassword.nx");

        HashMap<String, Object> dataStore = new HashMap<String, Object>();
        // The field names email and language match the other email-sending requests in this
        // package.
        dataStore.put("email", email);
        dataStore.put("language", useLanguageCode);

        super.setMessageBody(dataStore);
        super.setResultClass(NXPSendVerificationCodeForArenaAccountResetPasswordResult.class);
    }
}
