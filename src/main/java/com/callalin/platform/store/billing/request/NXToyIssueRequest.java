/*
 * Builds a POST to /sdk/v1/issue for a user and product. Three JSON objects are serialized to
 * strings and passed through Utility.base64EncodeStr. They are then sent with the ids, the
 * caller's issue type, a fixed user_type of "toy", and the market type and package name read from
 * the store. The store ticket goes in a header, and the reply maps to NXToyIssueResult.
 */
package com.callalin.platform.store.billing.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.result.NXToyIssueResult;
import com.callalin.platform.store.internal.Utility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Toy Issue 메시지를 전송합니다.
 */
public class NXToyIssueRequest extends NXToyStoreRequest {
    /**
     * Toy Issue 메시지를 전송합니다.
     *
     * @param userId    유저 ID
     * @param productId 상품 ID
     * @param clientId  결제 클라이언트 요청 ID
     * @param jsonGameMeta 클라이언트 요청 데이터
     * @param jsonServicePayload  서비스 생성 데이터
     * @param jsonStampPayload 서비스 검증 데이터
     */
    public NXToyIssueRequest(String userId, String productId, String clientId, JSONObject jsonGameMeta,
                             JSONObject jsonServicePayload, JSONObject jsonStampPayload, String type) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/v1/issue");

        // Each JSON object is dereferenced here. A null jsonGameMeta, jsonServicePayload or
        // jsonStampPayload therefore throws NullPointerException after the method and path are set
        // but before any body or header exists.
        String gameMeta = Utility.base64EncodeStr(jsonGameMeta.toString());
        String servicePayload = Utility.base64EncodeStr(jsonServicePayload.toString());
        String stampPayload = Utility.base64EncodeStr(jsonStampPayload.toString());

        Map<String, Object> messageBody = new HashMap<>();
        messageBody.put("user_id", userId);
        messageBody.put("user_type", "toy");
        // Market type and package name are read from the store's static getters when the
        // constructor runs, not supplied by the caller.
        messageBody.put("market_type", NexonStore.getMarketType());
        messageBody.put("product_id", productId);
        messageBody.put("client_id", clientId);
        // The type argument is sent as issue_type without any check on its value.
        messageBody.put("issue_type", type);
        messageBody.put("game_meta", gameMeta);
        messageBody.put("service_payload", servicePayload);
        messageBody.put("stamp_payload", stampPayload);
        messageBody.put("package_name", NexonStore.getPackageName());

        super.setMessageBody(messageBody);

        Map<String, String> messageHeader = new ArrayMap<>();
        messageHeader.put(X_TOY_TICKET_HEADER_FIELD_NAME, NexonStore.getTicket());

        super.putMessageHeader(messageHeader);

        super.setResultClass(NXToyIssueResult.class);
    }
}
