/*
 * Builds a POST that sends push policy settings for this device and account. It fills a body from
 * the configured service id, the current session's npToken, the stored UUID2 and a fixed platform
 * value "1", and the response is read as a plain NXToyResult.
 */
package kr.co.callalin.npaccount.push.request.v2;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyPushRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

public class NXToyPostPolicyRequest extends NXToyPushRequest {

    public NXToyPostPolicyRequest(Map push, Map kind){
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/push/policy");

        Map<String, Object> body = new HashMap<>();
        body.put("svcID", NXPApplicationConfigManager.getInstance().getServiceId());
        // getSession() is dereferenced without a check, so a session must exist before this
        // request is constructed.
        body.put("npToken", NXToySessionManager.getInstance().getSession().getNptoken());
        body.put("udid", NXToyCommonPreferenceController.getInstance().getUUID2());
        body.put("platform", "1");
        // push and kind are optional; a null map leaves its key out of the body entirely instead
        // of sending it empty.
        if((push != null)){
            body.put("push", push);
        }
        if((kind != null)){
            body.put("kind", kind);
        }
        super.setMessageBody(body);
        super.setResultClass(NXToyResult.class);
    }
}
