/*
 * Builds a POST to /sdk/v1/restore for one user, sending the user id, the store's market type and
 * a fixed user_type of "toy", with the ticket in a header; the reply maps to NXToyRestoreResult.
 */
package com.callalin.platform.store.billing.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.result.NXToyRestoreResult;

import java.util.HashMap;
import java.util.Map;

public class NXToyRestoreRequest extends NXToyStoreRequest {
    /**
     * @param userId 유저 id
     */
    public NXToyRestoreRequest(String userId) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/v1/restore");

        Map<String, Object> messageBody = new HashMap<>();
        messageBody.put("user_id", userId);
        messageBody.put("market_type", NexonStore.getMarketType());
        // user_type is always "toy", as in the issue requests, so only the user id varies from one
        // call to the next.
        messageBody.put("user_type", "toy");

        super.setMessageBody(messageBody);

        Map<String, String> messageHeader = new ArrayMap<>();
        messageHeader.put(X_TOY_TICKET_HEADER_FIELD_NAME, NexonStore.getTicket());

        super.putMessageHeader(messageHeader);

        super.setResultClass(NXToyRestoreResult.class);
    }
}
