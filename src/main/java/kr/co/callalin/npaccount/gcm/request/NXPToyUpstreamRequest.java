/*
 * Everything is set in the constructor, so an instance is ready to post as soon as it is built.
 * The caller supplies the tapped button and the message the button belongs to.
 */
package kr.co.callalin.npaccount.gcm.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXJsonUtil;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.gcm.notification.NXPNotificationButtonInfo;
import kr.co.callalin.npaccount.gcm.notification.NXPNotificationMessage;

/**
 * Sends a tapped notification button upstream: a JSON POST to the button's upstream URL naming the
 * push and the button.
 */
public class NXPToyUpstreamRequest extends NXToyRequest {
    private static final String CONTENT_TYPE_HEADER_FIELD_NAME = "Content-Type";
    private static final String CONTENT_TYPE_HEADER_FIELD_VALUE = "application/json";

    public NXPToyUpstreamRequest(NXPNotificationButtonInfo buttonInfo, NXPNotificationMessage message) {
        super.setMethod(NXToyRequestMethod.POST);
        // The whole URL comes from the button's action info and no path is added. Both buttonInfo
        // and its actionInfo are dereferenced here, so they must be non-null.
        super.setHttpURLWithoutPath(buttonInfo.actionInfo.url);

        Map<String, String> msgHeader = new ArrayMap<>();
        msgHeader.put(CONTENT_TYPE_HEADER_FIELD_NAME, CONTENT_TYPE_HEADER_FIELD_VALUE);
        super.putMessageHeader(msgHeader);

        // A HashMap gives no fixed key order in the JSON, so readers must look fields up by name.
        // Values are put as they are, nulls included.
        Map<String, Object> body = new HashMap<>();
        body.put("pushId", message.pushId);
        body.put("svcId", message.svcId);
        body.put("npsn", message.npsn);
        body.put("udid", message.udid);
        body.put("meta", message.metaString);
        body.put("buttonIndex", buttonInfo.index);
        body.put("buttonName", buttonInfo.name);
        // getBytes() with no charset uses the platform default charset, which is UTF-8 on Android.
        super.setMessageBody(NXJsonUtil.toJsonString(body).getBytes());
        // The reply is read only as a generic NXToyResult, meaning error fields with no payload.
        super.setResultClass(NXToyResult.class);
    }
}
