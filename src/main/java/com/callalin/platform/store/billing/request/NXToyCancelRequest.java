/*
 * Builds a POST to /sdk/v1/cancel that carries the stamp id, cancel type and description as body
 * fields, with the store ticket in a header; the response is parsed as NXToyCancelResult.
 */
package com.callalin.platform.store.billing.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.result.NXToyCancelResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Toy Cancel을 호출하여 결제 취소 처리합니다.
 */
public class NXToyCancelRequest extends NXToyStoreRequest {
    /**
     * 결제 취소 처리를 합니다.
     * @param stampId
     * @param cancelType
     * @param desc
     */
    public NXToyCancelRequest(String stampId, String cancelType, String desc) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/v1/cancel");

        Map<String, Object> messageBody = new HashMap<>();
        // All three arguments are stored as given. HashMap accepts null values, so a null argument
        // is not rejected while the request is built.
        messageBody.put("stamp_id", stampId);
        messageBody.put("cancel_type", cancelType);
        messageBody.put("description", desc);

        super.setMessageBody(messageBody);

        Map<String, String> messageHeader = new ArrayMap<>();
        messageHeader.put(X_TOY_TICKET_HEADER_FIELD_NAME, NexonStore.getTicket());

        super.putMessageHeader(messageHeader);

        super.setResultClass(NXToyCancelResult.class);
    }
}
