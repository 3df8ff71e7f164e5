/*
 * Builds the POST request to verifyUnprotectNUser. Its body has the same shape as the
 * reset-password verification: a code, an email, a SHA-512 digest of the password and a language
 * code. It expects NXPVerifyUnprotectNUserResult.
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

import kr.co.callalin.android.sns.nxarena.api.result.NXPVerifyUnprotectNUserResult;

public class NXPVerifyUnprotectNUserRequest extends NXToyBoltRequest {

    public NXPVerifyUnprotectNUserRequest(String verificationCode, String email, char[] password, String useLanguageCode) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);

        super.setMethod(NXToyRequestMethod.POST);

        super.addPathToHttpURL("/sdk/arena/verifyUnprotectNUser.nx");

        HashMap<String, Object> dataStore = new HashMap<String, Object>();
        dataStore.put("verificationCode", verificationCode);
        dataStore.put("email", email);
        // The password array is copied before conversion, and only its SHA-512 hash is stored
        // under passwd. A null array throws at password.length.
        dataStore.put("passwd", NXCrypto.sha512(NXByteUtil.charArrayToBytes(Arrays.copyOf(password, password.length))));
        dataStore.put("language", useLanguageCode);

        super.setMessageBody(dataStore);
        super.setResultClass(NXPVerifyUnprotectNUserResult.class);
    }
}
