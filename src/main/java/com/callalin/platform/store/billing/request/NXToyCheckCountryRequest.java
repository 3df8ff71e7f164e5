/*
 * Builds a POST to /sdk/v1/check/country that sends the client id, user id and product id, with
 * the store ticket in a header, and maps the reply to NXToyCheckCountryResult.
 */
package com.callalin.platform.store.billing.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.result.NXToyCheckCountryResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Check Country를 호출하여 조회처리합니다.
 */
public class NXToyCheckCountryRequest extends NXToyStoreRequest {

    public NXToyCheckCountryRequest(String clientId, String userId, String productId) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/v1/check/country");

        Map<String, Object> messageBody = new HashMap<>();
        messageBody.put("client_id", clientId);
        messageBody.put("user_id", userId);
        // The productId parameter is sent under the key item_code, not product_id.
        messageBody.put("item_code", productId);

        super.setMessageBody(messageBody);

        Map<String, String> messageHeader = new ArrayMap<>();
        messageHeader.put(X_TOY_TICKET_HEADER_FIELD_NAME, NexonStore.getTicket());

        super.putMessageHeader(messageHeader);

        super.setResultClass(NXToyCheckCountryResult.class);
    }

}
