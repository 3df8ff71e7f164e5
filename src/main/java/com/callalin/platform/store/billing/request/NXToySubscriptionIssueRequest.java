/*
 * Builds a POST to /sdk/v1/subscription/issue for a user and a subscription product. Three JSON
 * objects are serialized and passed through Utility.base64EncodeStr. They are sent with the ids, a
 * fixed user_type of "toy", and the market type and package name read from the store. The ticket
 * goes in a header, and the reply maps to NXToySubscriptionIssueResult.
 */
package com.callalin.platform.store.billing.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.result.NXToySubscriptionIssueResult;
import com.callalin.platform.store.internal.Utility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NXToySubscriptionIssueRequest extends NXToyStoreRequest {
    /**
     * Toy Subs Issue 메시지를 전송합니다.
     *
     * @param userId 유저키
     * @param productId 결제 상품 ID
     * @param clientId 전자결제 고객
     * @param userInfo 유저 정보, 닉네임, 현재레벨, 타이틀 등
     * @param extraInfo 지급 아이템 복구를 위한 문자열
     * @param servicePayload 서비스 검증을 위한 문자열
     */
    public NXToySubscriptionIssueRequest(String userId, String productId, String clientId, JSONObject userInfo,
                             JSONObject extraInfo, JSONObject servicePayload) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/v1/subscription/issue");

        // Each JSON argument is dereferenced here, so a null userInfo, extraInfo or servicePayload
        // throws NullPointerException before any body or header is set.
        String gameMeta = Utility.base64EncodeStr(userInfo.toString());
        String stampPayload = Utility.base64EncodeStr(extraInfo.toString());
        String subscriptionPayload = Utility.base64EncodeStr(servicePayload.toString());

        Map<String, Object> messageBody = new HashMap<>();
        messageBody.put("user_id", userId);
        messageBody.put("user_type", "toy");
        messageBody.put("market_type", NexonStore.getMarketType());
        messageBody.put("product_id", productId);
        messageBody.put("client_id", clientId);
        messageBody.put("game_meta", gameMeta);
        // The body keys differ from the parameter names: userInfo becomes game_meta, extraInfo is
        // sent as service_payload, and servicePayload is sent as subscription_payload. Reordering
        // these lines would change what the server receives under each key.
        messageBody.put("service_payload", stampPayload);
        messageBody.put("subscription_payload", subscriptionPayload);
        messageBody.put("package_name", NexonStore.getPackageName());

        super.setMessageBody(messageBody);

        Map<String, String> messageHeader = new ArrayMap<>();
        messageHeader.put(X_TOY_TICKET_HEADER_FIELD_NAME, NexonStore.getTicket());

        super.putMessageHeader(messageHeader);

        super.setResultClass(NXToySubscriptionIssueResult.class);
    }
}
