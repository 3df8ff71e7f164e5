/*
 * Builds a POST request to /sdk/getUserInfo.nx and maps the reply onto NXToyUserInfoResult. The
 * body holds the optional member and session tokens plus the advertising ID from preferences. Both
 * tokens may be null, and only the non-null ones are added.
 */
package kr.co.callalin.npaccount.auth.request;

import androidx.annotation.Nullable;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyUserInfoResult;

public class NXToyGetUserInfoRequest extends NXToyBoltRequest {
    public NXToyGetUserInfoRequest(@Nullable String memToken, @Nullable String sessionToken) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);
        super.setMethod(NXToyRequestMethod.POST);

        super.addPathToHttpURL("/sdk/getUserInfo.nx");

        HashMap<String, Object> body = new HashMap<String, Object>();
        // A null or empty advertising ID is normalized to "", so the adid key is always present
        // and holds a non-null string.
        String adid = NXToyCommonPreferenceController.getInstance().getAdvertisingId();
        if (adid == null || adid.length() == 0) {
            adid = "";
        }

        // A null token leaves its key out of the body entirely instead of sending a null value.
        // With both tokens null, adid is the only key.
        if(memToken != null)
            body.put("memToken", memToken);
        if(sessionToken != null)
            body.put("sessionToken", sessionToken);
        body.put("adid", adid);

        super.setMessageBody(body);
        super.setResultClass(NXToyUserInfoResult.class);
    }
}
