/*
 * Builds a POST to /api/v1/finish that reports a stamp token with finish_type fixed to "normal"
 * and carries the store ticket in a header; the response is mapped to NXPFinishResult.
 */
package com.callalin.platform.store.billing.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.result.NXPFinishResult;

import java.util.HashMap;
import java.util.Map;

public class NXPFinishRequest extends NXToyStoreRequest {

    /**
     * Finish 메시지를 전송합니다.
     */
    public NXPFinishRequest(String stampToken) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/api/v1/finish");

        Map<String, Object> messageBody = new HashMap<>();
        messageBody.put("stamp_token", stampToken);
        messageBody.put("finish_type", "normal");

        super.setMessageBody(messageBody);

        Map<String, String> messageHeader = new ArrayMap<>();
        // The ticket is read when the constructor runs, so a request built before the ticket
        // changes still sends the old value.
        messageHeader.put(X_TOY_TICKET_HEADER_FIELD_NAME, NexonStore.getTicket());

        super.putMessageHeader(messageHeader);

        super.setResultClass(NXPFinishResult.class);
    }
}
