/*
 * Builds a POST request to /sdk/getUserSecurityInfo.nx and maps the reply onto
 * NXToyGetUserSecurityInfoResult. The whole body comes from the supplied
 * UserSecurityInfoOptionalBodyInterface, so its implementation decides which keys are sent.
 */
package kr.co.callalin.npaccount.auth.request;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import kr.co.callalin.npaccount.auth.request.model.UserSecurityInfoOptionalBodyInterface;
import kr.co.callalin.npaccount.auth.result.NXToyGetUserSecurityInfoResult;

public class NXToyGetUserSecurityInfoRequest extends NXToyBoltRequest {
    public NXToyGetUserSecurityInfoRequest(@NonNull UserSecurityInfoOptionalBodyInterface optionalBody) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getUserSecurityInfo.nx");

        // optionalBody is dereferenced during construction, so passing null fails right here with
        // a NullPointerException before any request is sent.
        super.setMessageBody(optionalBody.getUserSecurityInfoBody());
        super.setResultClass(NXToyGetUserSecurityInfoResult.class);
    }
}
