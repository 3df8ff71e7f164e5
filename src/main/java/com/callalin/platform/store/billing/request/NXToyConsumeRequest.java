/*
 * Builds a POST to /sdk/v1/consume that sends a stamp id and a consume type, with the store ticket
 * in a header; the reply is mapped to NXToyConsumeResult.
 */
package com.callalin.platform.store.billing.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.result.NXToyConsumeResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Toy Consume 메시지를 전송합니다.
 */
public class NXToyConsumeRequest extends NXToyStoreRequest {
    public NXToyConsumeRequest(String stampId, String consumeType) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/v1/consume");

        Map<String, Object> messageBody = new HashMap<>();
        messageBody.put("stamp_id", stampId);
        // consumeType is passed through unchecked, and this class defines no allowed values for
        // it.
        messageBody.put("consume_type", consumeType);

        super.setMessageBody(messageBody);

        Map<String, String> messageHeader = new ArrayMap<>();
        messageHeader.put(X_TOY_TICKET_HEADER_FIELD_NAME, NexonStore.getTicket());

        super.putMessageHeader(messageHeader);

        super.setResultClass(NXToyConsumeResult.class);
    }
}
