/*
 * Builds a POST request to /sdk/migrationForGcid.nx that sends mgToken together with gcId and maps
 * the reply onto NXToyMigrationForGcidResult. It matches NXToyMigrationRequest except for the
 * endpoint path, the extra gcId key and the result class.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyMigrationForGcidResult;

public class NXToyMigrationForGcidRequest extends NXToyBoltRequest {
    public NXToyMigrationForGcidRequest(String mgToken, String gcId) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/migrationForGcid.nx");

        HashMap<String, Object> body = new HashMap<>();
        // Both values are put unchecked, so a null for either one is kept as a null entry.
        body.put("mgToken", mgToken);
        body.put("gcId", gcId);

        super.setMessageBody(body);

        super.setResultClass(NXToyMigrationForGcidResult.class);
    }
}
