/*
 * Builds the POST request to verifyResetPassword. It sends the verification code from the reset
 * email, the email, a SHA-512 digest of the new password and a language code. It expects
 * NXPVerifyArenaAccountForResetPasswordResult.
 */
package kr.co.callalin.android.sns.nxarena.api.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;

import java.util.Arrays;
import java.util.HashMap;

import kr.co.callalin.android.sns.nxarena.api.result.NXPVerifyArenaAccountForResetPasswordResult;

public class NXPVerifyArenaAccountForResetPasswordRequest extends NXToyBoltRequest {

    public NXPVerifyArenaAccountForResetPasswordRequest(String verificationCode, String email, char[] password, String language) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);

        super.setMethod(NXToyRequestMethod.POST);

        super.addPathToHttpURL("/sdk/arena/verifyResetPassword.nx");

        HashMap<String, Object> dataStore = new HashMap<String, Object>();
        // The code and email go in as plain strings. Only the password is hashed.
        dataStore.put("verificationCode", verificationCode);
        dataStore.put("email", email);
        // The copy made by Arrays.copyOf is what gets converted, so the caller's array is not
        // handed to the converter. A null password throws while the request is being built.
        dataStore.put("passwd", NXCrypto.sha512(NXByteUtil.charArrayToBytes(Arrays.copyOf(password, password.length))));
        dataStore.put("language", language);

        super.setMessageBody(dataStore);
        super.setResultClass(NXPVerifyArenaAccountForResetPasswordResult.class);
    }
}
