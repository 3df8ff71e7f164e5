/*
 * Builds a POST request to /sdk/getMigrationInfo.nx with the COMMON crypto type, sending a current
 * number and a stored value with its type, and parses the reply into a migration info result.
 */
package kr.co.callalin.npaccount.auth.request.deprecated;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyMigrationInfoResult;

/**
 * @hide
 *
 * @deprecated This is a deprecated class.
 */
public class NXToyGetMigrationInfoRequest extends NXToyBoltRequest {

    public NXToyGetMigrationInfoRequest(long current, String stored, String storedType) {

        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getMigrationInfo.nx");

        HashMap<String, Object> messageBody = new HashMap<>();
        // current is boxed as a Long, so the full 64-bit value is kept, while stored and
        // storedType go in as given, null included.
        messageBody.put("current", current);
        messageBody.put("stored", stored);
        messageBody.put("storedType", storedType);

        super.setMessageBody(messageBody);
        super.setResultClass(NXToyMigrationInfoResult.class);
    }
}
