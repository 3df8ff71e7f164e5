/*
 * Builds the POST request to sendEmailForUnprotectNUser, carrying an email and a language code and
 * expecting NXPSendEmailForUnprotectNUserResult. The verify request for the same path family posts
 * this email again along with a verification code and a hashed password.
 */
package kr.co.callalin.android.sns.nxarena.api.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.android.sns.nxarena.api.result.NXPSendEmailForUnprotectNUserResult;

public class NXPSendEmailForUnprotectNUserRequest extends NXToyBoltRequest {

    public NXPSendEmailForUnprotectNUserRequest(String email, String useLanguageCode) {
        // Like every request here, it takes the session's auth-request credential and uses COMMON
        // for both crypto-type arguments.
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);

        super.setMethod(NXToyRequestMethod.POST);

        super.addPathToHttpURL("/sdk/arena/sendEmailForUnprotectNUser.nx");

        HashMap<String, Object> dataStore = new HashMap<String, Object>();
        dataStore.put("email", email);
        dataStore.put("language", useLanguageCode);

        super.setMessageBody(dataStore);
        super.setResultClass(NXPSendEmailForUnprotectNUserResult.class);
    }
}
