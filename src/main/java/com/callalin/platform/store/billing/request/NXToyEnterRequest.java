/*
 * Builds a GET to /sdk/v1/enter whose parameters travel in the query string instead of a body: the
 * market type and package name come from the store, plus the caller's id. The ticket is sent as a
 * header, and the reply maps to NXToyEnterResult.
 */
package com.callalin.platform.store.billing.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.result.NXToyEnterResult;

import java.util.Map;

/**
 * 유저의 최종 구매 조회 Enter를 호출하여 조회처리합니다.
 */
public class NXToyEnterRequest extends NXToyStoreRequest {

    /**
     * 유저의 최종 구매 상품을 조회합니다.
     * @param userId
     */
    public NXToyEnterRequest(String userId) {
        super.setMethod(NXToyRequestMethod.GET);

        // The userId argument is sent as client_id. Values are concatenated directly, so market
        // type A, user u1 and package p yield
        // /sdk/v1/enter?market_type=A&client_id=u1&package_name=p.
        String path = "/sdk/v1/enter?"
                + "market_type=" + NexonStore.getMarketType()
                + "&client_id=" + userId
                + "&package_name=" + NexonStore.getPackageName();
        super.addPathToHttpURL(path);

        Map<String, String> messageHeader = new ArrayMap<>();
        messageHeader.put(X_TOY_TICKET_HEADER_FIELD_NAME, NexonStore.getTicket());

        super.putMessageHeader(messageHeader);

        super.setResultClass(NXToyEnterResult.class);
    }

}
