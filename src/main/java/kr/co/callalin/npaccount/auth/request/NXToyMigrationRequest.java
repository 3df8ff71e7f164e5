/*
 * Builds a POST request to /sdk/migration.nx that sends only mgToken and maps the reply onto
 * NXToyMigrationResult. It uses the session's auth credential and COMMON for both crypto-type
 * arguments.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyMigrationResult;

public class NXToyMigrationRequest extends NXToyBoltRequest {
    public NXToyMigrationRequest(String mgToken) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/migration.nx");

        HashMap<String, Object> body = new HashMap<>();
        // mgToken is put unchecked, so a null token is kept as a null entry in the body map.
        body.put("mgToken", mgToken);

        super.setMessageBody(body);

        super.setResultClass(NXToyMigrationResult.class);
    }
}
