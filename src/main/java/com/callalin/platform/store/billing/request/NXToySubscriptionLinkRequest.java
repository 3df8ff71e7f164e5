/*
 * Builds a POST to /sdk/v1/subscription/link that pairs a subscription id with purchase data and
 * sends the store ticket in a header; the reply maps to NXToySubscriptionLinkResult.
 */
package com.callalin.platform.store.billing.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.result.NXToySubscriptionLinkResult;

import java.util.HashMap;
import java.util.Map;

public class NXToySubscriptionLinkRequest extends NXToyStoreRequest {
    /**
     * Toy SubscriptionID 정보를 업데이트합니다.
     *
     * @param subscriptionId
     * @param purchaseData
     */
    public NXToySubscriptionLinkRequest(String subscriptionId, String purchaseData) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/v1/subscription/link");

        Map<String, Object> messageBody = new HashMap<>();
        messageBody.put("subscription_id", subscriptionId);
        // Unlike the subscription issue request, nothing is encoded here: both arguments go into
        // the body as given, and a null is not rejected because HashMap accepts null values.
        messageBody.put("purchase_data", purchaseData);

        super.setMessageBody(messageBody);

        Map<String, String> messageHeader = new ArrayMap<>();
        // The ticket is read once at construction, so the header reflects the store's ticket at
        // that moment rather than when the request is sent.
        messageHeader.put(X_TOY_TICKET_HEADER_FIELD_NAME, NexonStore.getTicket());

        super.putMessageHeader(messageHeader);

        super.setResultClass(NXToySubscriptionLinkResult.class);
    }
}
