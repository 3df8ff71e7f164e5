/*
 * Builds the POST request to sendResetPasswordForSUser. It carries an email, the current and new
 * passwords, and a language code. Neither password goes into the body as plain text: each is
 * turned into bytes and passed through NXCrypto.sha512, and only that result is stored.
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

import kr.co.callalin.android.sns.nxarena.api.result.NXPSendResetPasswordForSUserResult;

public class NXPSendResetPasswordForSUserRequest extends NXToyBoltRequest {

    public NXPSendResetPasswordForSUserRequest(String email, char[] password, char[] newPassword, String language) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);

        super.setMethod(NXToyRequestMethod.POST);

        super.addPathToHttpURL("/sdk/arena/sendResetPasswordForSUser.nx");

        HashMap<String, Object> dataStore = new HashMap<String, Object>();
        dataStore.put("email", email);
        // Arrays.copyOf hands the byte converter a copy, so the caller's array itself is not
        // passed on. A null password throws at password.length while the request is being built.
        dataStore.put("passwd", NXCrypto.sha512(NXByteUtil.charArrayToBytes(Arrays.copyOf(password, password.length))));
        // The new password is handled the same way as the current one, under the separate
        // newPasswd key.
        dataStore.put("newPasswd", NXCrypto.sha512(NXByteUtil.charArrayToBytes(Arrays.copyOf(newPassword, newPassword.length))));
        dataStore.put("language", language);

        super.setMessageBody(dataStore);
        super.setResultClass(NXPSendResetPasswordForSUserResult.class);
    }
}
