/*
 * Builds a POST that registers the device's push token together with its country and language. The
 * body combines the configured service id, the session's npToken, both stored device ids, the
 * stored app id and a fixed platform value "1".
 */
package kr.co.callalin.npaccount.push.request.v2;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyPushRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

public class NXToyTokenRequest extends NXToyPushRequest {

    public NXToyTokenRequest(String pushToken, String countryCode, String langCode) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/push/token");

        // The session is dereferenced without a check when reading npToken, so it must exist
        // before construction.
        NXToySession session = NXToySessionManager.getInstance().getSession();
        NXToyCommonPreferenceController commonPreferenceController = NXToyCommonPreferenceController.getInstance();

        Map<String, Object> messageBody = new HashMap<>();
        messageBody.put("svcID", NXPApplicationConfigManager.getInstance().getServiceId());
        messageBody.put("npToken", session.getNptoken());
        // Two different stored identifiers are sent: getUUID as ldid and getUUID2 as udid, the
        // same udid the click and policy requests use.
        messageBody.put("ldid", commonPreferenceController.getUUID());
        messageBody.put("udid", commonPreferenceController.getUUID2());
        messageBody.put("pushToken", pushToken);
        // countryCode and langCode are put in unchanged, including null, since HashMap accepts
        // null values.
        messageBody.put("country", countryCode);
        messageBody.put("loc", langCode);
        messageBody.put("platform", "1");

        messageBody.put("appId", commonPreferenceController.getAppId());

        super.setMessageBody(messageBody);
        super.setResultClass(NXToyResult.class);
    }
}
