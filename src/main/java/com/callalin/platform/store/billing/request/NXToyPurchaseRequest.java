/*
 * Builds a POST to /sdk/v1/purchase that pairs a stamp id with purchase data and sends the store
 * ticket in a header; the reply is mapped to NXToyPurchaseResult.
 */
package com.callalin.platform.store.billing.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.result.NXToyPurchaseResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Toy Purchase 메시지를 전송합니다.
 */
public class NXToyPurchaseRequest extends NXToyStoreRequest {
    /**
     * Toy Purchase 메시지를 전송합니다.
     *
     * @param stampId
     * @param purchaseData
     */
    public NXToyPurchaseRequest(String stampId, String purchaseData) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/v1/purchase");

        Map<String, Object> messageBody = new HashMap<>();
        messageBody.put("stamp_id", stampId);
        // purchaseData is sent as the plain string received. The issue requests, by contrast,
        // encode their JSON payloads before sending them.
        messageBody.put("purchase_data", purchaseData);

        super.setMessageBody(messageBody);

        Map<String, String> messageHeader = new ArrayMap<>();
        // The ticket is read at construction, so a request built earlier and sent later carries
        // the ticket current at that earlier moment.
        messageHeader.put(X_TOY_TICKET_HEADER_FIELD_NAME, NexonStore.getTicket());

        super.putMessageHeader(messageHeader);

        super.setResultClass(NXToyPurchaseResult.class);
    }
}
