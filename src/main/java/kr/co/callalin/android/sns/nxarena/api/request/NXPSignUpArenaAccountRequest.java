/*
 * Builds the POST request that signs up an Arena account. It sends the user ID, a SHA-512 digest
 * of the password's bytes and a language code, and expects NXPSignUpArenaAccountResult. The
 * follow-up verifySignUp request sends only a code and an email, so this is the only sign-up step
 * that carries the password.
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

import kr.co.callalin.android.sns.nxarena.api.result.NXPSignUpArenaAccountResult;

public class NXPSignUpArenaAccountRequest extends NXToyBoltRequest {

    public NXPSignUpArenaAccountRequest(String userId, char[] password, String language) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);

        super.setMethod(NXToyRequestMethod.POST);

        super.addPathToHttpURL("/sdk/arena/signUp.nx");

        HashMap<String, Object> dataStore = new HashMap<String, Object>();
        // The identifier is sent under userID, whereas the other requests here send an email key.
        dataStore.put("userID", userId);
        // The password array is copied, converted to bytes and hashed, and only the hash enters
        // the body. A null array throws at password.length.
        dataStore.put("passwd", NXCrypto.sha512(NXByteUtil.charArrayToBytes(Arrays.copyOf(password, password.length))));
        dataStore.put("language", language);

        super.setMessageBody(dataStore);
        super.setResultClass(NXPSignUpArenaAccountResult.class);
    }
}
