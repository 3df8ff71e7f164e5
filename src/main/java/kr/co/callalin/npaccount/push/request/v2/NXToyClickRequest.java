/*
 * Builds a POST reporting that a push message was clicked. The body pairs the push and message ids
 * with the configured service id and the stored UUID2 device id, and the response is read as a
 * plain NXToyResult. No credential is passed, unlike the v1 requests.
 */
package kr.co.callalin.npaccount.push.request.v2;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyPushRequest;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.HashMap;
import java.util.Map;

public class NXToyClickRequest extends NXToyPushRequest {

    public NXToyClickRequest(String pushId, String messageId){
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/push/click");

        Map<String, Object> messageBody = new HashMap<>();
        messageBody.put("svcID", NXPApplicationConfigManager.getInstance().getServiceId());
        messageBody.put("pushID", pushId);
        messageBody.put("udid", NXToyCommonPreferenceController.getInstance().getUUID2());
        messageBody.put("messageId", messageId);

        super.setMessageBody(messageBody);
        super.setResultClass(NXToyResult.class);

    }
}
