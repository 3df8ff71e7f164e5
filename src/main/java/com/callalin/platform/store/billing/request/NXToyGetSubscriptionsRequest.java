/*
 * Builds a GET to /sdk/v1/subscriptions for one user, passing the user id as a query parameter and
 * the store ticket as a header, and maps the reply to NXToyGetSubscriptionsResult.
 */
package com.callalin.platform.store.billing.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.result.NXToyGetSubscriptionsResult;

import java.util.Map;

public class NXToyGetSubscriptionsRequest extends NXToyStoreRequest {

    public NXToyGetSubscriptionsRequest(String userId) {
        super.setMethod(NXToyRequestMethod.GET);

        // No body is set, so the user id reaches the server only through the path; user "u1"
        // yields /sdk/v1/subscriptions?user_id=u1.
        String path = "/sdk/v1/subscriptions?user_id=" + userId;
        super.addPathToHttpURL(path);

        Map<String, String> messageHeader = new ArrayMap<>();
        messageHeader.put(X_TOY_TICKET_HEADER_FIELD_NAME, NexonStore.getTicket());

        super.putMessageHeader(messageHeader);

        super.setResultClass(NXToyGetSubscriptionsResult.class);
    }
}
