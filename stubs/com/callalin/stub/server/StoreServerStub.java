/*
 * Stand-in (stubs/) for the store (stamp) server, which cannot be had: the store paths of
 * SdkServerStub. It issues stamps for the products it sells, verifies purchase data against the
 * stamp, consumes, finishes and cancels stamps, lists the paid stamps not yet finished for
 * restore, and keeps a ONE store license key per client, all from what it was sent and holds.
 * Errors answer 400 with the store's error body and its error codes.
 */
package com.callalin.stub.server;

import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.stub.server.SdkServerStub.Request;
import com.callalin.stub.server.SdkServerStub.Response;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves the store paths of an SdkServerStub from in-memory state: products marked sold by sell,
 * stamps going issued to purchased to consumed to finished (or issued to canceled), subscriptions,
 * and one license key per client id. Every handler runs under this object's lock through wrap,
 * which requires a non-empty X-Toy-Ticket header and turns a StoreError into a 400 body from
 * SdkServerStub.errorJson. Stamps and subscriptions share one counter, so one issue then one
 * subscription issue give stamp-1 and subscription-2. A refresh consume replaces the token, so
 * finish matches only the newest one.
 */
public final class StoreServerStub {
    public static final String ISSUED = "issued";
    public static final String PURCHASED = "purchased";
    public static final String CONSUMED = "consumed";
    public static final String FINISHED = "finished";
    public static final String CANCELED = "canceled";

    static final int NOT_CONSUMED_RECEIPT = 24701;
    static final int ALREADY_CONSUMED_RECEIPT = 24702;
    static final int PURCHASE_CANCELED = 24703;
    static final int NOT_FOUND_STAMP_ID = 24706;
    static final int INVALID_PARAMETER = 28001;
    static final int INVALID_PURCHASE_DATA = 29009;
    static final int INVALID_TRANSACTION_FLOW = 29013;
    static final int INVALID_SUBSCRIPTION_ID = 29023;

    public static final class Stamp {
        public final String id;
        public final String userId;
        public final String productId;
        public final String marketType;
        public final String servicePayload;
        public final String stampPayload;
        public volatile String status = ISSUED;
        public volatile String token;
        public volatile String purchaseData;
        public volatile String cancelType;

        Stamp(String id, String userId, String productId, String marketType, String servicePayload, String stampPayload) {
            this.id = id;
            this.userId = userId;
            this.productId = productId;
            this.marketType = marketType;
            this.servicePayload = servicePayload;
            this.stampPayload = stampPayload;
        }
    }

    private static final class Subscription {
        final String id;
        final String userId;
        String key;

        Subscription(String id, String userId) {
            this.id = id;
            this.userId = userId;
        }
    }

    private static final class StoreError extends Exception {
        final int code;

        StoreError(int code, String description) {
            super(description);
            this.code = code;
        }
    }

    private interface StoreHandler {
        JSONObject handle(Request request) throws Exception;
    }

    private final Set<String> products = new HashSet<>();
    private final Map<String, Stamp> stamps = new LinkedHashMap<>();
    private final Map<String, Subscription> subscriptions = new LinkedHashMap<>();
    private final Map<String, String> licenseKeys = new HashMap<>();
    private final String secret = UUID.randomUUID().toString();
    private int serial;

    public StoreServerStub(SdkServerStub server) {
        server.handle("/sdk/v1/issue", wrap(this::issue))
                .handle("/sdk/v1/purchase", wrap(this::purchase))
                .handle("/sdk/v1/consume", wrap(this::consume))
                .handle("/api/v1/finish", wrap(this::finish))
                .handle("/sdk/v1/cancel", wrap(this::cancel))
                .handle("/sdk/v1/restore", wrap(this::restore))
                .handle("/sdk/v1/enter", wrap(this::enter))
                .handle("/sdk/v1/check/country", wrap(this::checkCountry))
                .handle("/sdk/v1/subscription/issue", wrap(this::subscriptionIssue))
                .handle("/sdk/v1/subscription/link", wrap(this::subscriptionLink))
                .handle("/sdk/v1/subscriptions", wrap(this::subscriptions));
    }

    /** The server sells the product from now on. */
    public synchronized StoreServerStub sell(String productId) {
        products.add(productId);
        return this;
    }

    public synchronized List<Stamp> stamps() {
        return new ArrayList<>(stamps.values());
    }

    private SdkServerStub.Handler wrap(StoreHandler handler) {
        return request -> {
            synchronized (StoreServerStub.this) {
                try {
                    if (isEmpty(request.header("X-Toy-Ticket"))) {
                        throw new StoreError(INVALID_PARAMETER, "no ticket");
                    }
                    return Response.ok(handler.handle(request));
                } catch (StoreError e) {
                    return Response.error(400, SdkServerStub.errorJson(e.code, "store error", e.getMessage()));
                }
            }
        };
    }

    private JSONObject issue(Request request) throws Exception {
        String userId = required(request, "user_id");
        String productId = required(request, "product_id");
        if (!products.contains(productId)) {
            throw new StoreError(INVALID_PARAMETER, "product not sold: " + productId);
        }
        Stamp stamp = new Stamp("stamp-" + (++serial), userId, productId, request.param("market_type"),
                request.param("service_payload"), request.param("stamp_payload"));
        stamps.put(stamp.id, stamp);

        String payload = new JSONObject().put("stamp_id", stamp.id).put("user_id", userId).toString();
        return new JSONObject()
                .put("stamp_id", stamp.id)
                .put("enc_user_id", NXCrypto.encodeHmacSha256ToHexString(secret, userId))
                .put("payload", base64(payload));
    }

    /**
     * The purchase data is Base64 JSON of the vendor's purchase; its product must be the stamp's.
     */
    private JSONObject purchase(Request request) throws Exception {
        Stamp stamp = stamp(required(request, "stamp_id"));
        if (CANCELED.equals(stamp.status)) {
            throw new StoreError(PURCHASE_CANCELED, "stamp canceled: " + stamp.id);
        }
        if (!ISSUED.equals(stamp.status)) {
            throw new StoreError(INVALID_TRANSACTION_FLOW, "stamp " + stamp.id + " is " + stamp.status);
        }
        JSONObject purchase;
        try {
            purchase = new JSONObject(new String(Base64.getDecoder().decode(required(request, "purchase_data")), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException | JSONException e) {
            throw new StoreError(INVALID_PURCHASE_DATA, "purchase data unreadable");
        }
        if (!stamp.productId.equals(purchase.optString("product_id"))) {
            throw new StoreError(INVALID_PURCHASE_DATA, "purchase of " + purchase.optString("product_id") + " for stamp of " + stamp.productId);
        }
        stamp.purchaseData = request.param("purchase_data");
        stamp.status = PURCHASED;
        return new JSONObject();
    }

    /**
     * "normal" consumes a purchased stamp; "refresh" gives a consumed stamp a new token, and the
     * old one no longer finishes it.
     */
    private JSONObject consume(Request request) throws Exception {
        Stamp stamp = stamp(required(request, "stamp_id"));
        boolean refresh = "refresh".equals(request.param("consume_type"));
        if (refresh ? !CONSUMED.equals(stamp.status) : !PURCHASED.equals(stamp.status)) {
            throw new StoreError(CONSUMED.equals(stamp.status) || FINISHED.equals(stamp.status) ? ALREADY_CONSUMED_RECEIPT : INVALID_TRANSACTION_FLOW,
                    "stamp " + stamp.id + " is " + stamp.status);
        }
        stamp.status = CONSUMED;
        stamp.token = UUID.randomUUID().toString();
        return new JSONObject().put("stamp_token", stamp.token);
    }

    private JSONObject finish(Request request) throws Exception {
        String token = required(request, "stamp_token");
        for (Stamp stamp : stamps.values()) {
            if (token.equals(stamp.token)) {
                if (!CONSUMED.equals(stamp.status)) {
                    throw new StoreError(NOT_CONSUMED_RECEIPT, "stamp " + stamp.id + " is " + stamp.status);
                }
                stamp.status = FINISHED;
                return new JSONObject();
            }
        }
        throw new StoreError(NOT_FOUND_STAMP_ID, "no stamp for the token");
    }

    private JSONObject cancel(Request request) throws Exception {
        Stamp stamp = stamp(required(request, "stamp_id"));
        if (!ISSUED.equals(stamp.status)) {
            throw new StoreError(INVALID_TRANSACTION_FLOW, "stamp " + stamp.id + " is " + stamp.status);
        }
        stamp.status = CANCELED;
        stamp.cancelType = request.param("cancel_type");
        return new JSONObject();
    }

    /** The consumed stamps of the user in the market that are not finished. */
    private JSONObject restore(Request request) throws Exception {
        String userId = required(request, "user_id");
        JSONArray restoreStamps = new JSONArray();
        for (Stamp stamp : stamps.values()) {
            if (CONSUMED.equals(stamp.status) && stamp.userId.equals(userId) && String.valueOf(stamp.marketType).equals(request.param("market_type"))) {
                restoreStamps.put(new JSONObject()
                        .put("stamp_id", stamp.id)
                        .put("stamp_token", stamp.token)
                        .put("product_ids", new JSONArray().put(stamp.productId))
                        .put("service_payload", stamp.servicePayload)
                        .put("stamp_payload", stamp.stampPayload));
            }
        }
        return new JSONObject().put("restore_stamps", restoreStamps);
    }

    /** The license key of the client, made the first time it enters. */
    private JSONObject enter(Request request) throws Exception {
        String clientId = required(request, "client_id");
        String key = licenseKeys.get(clientId);
        if (key == null) {
            key = base64(UUID.randomUUID().toString());
            licenseKeys.put(clientId, key);
        }
        return new JSONObject().put("public_key_data", key);
    }

    private JSONObject checkCountry(Request request) throws Exception {
        return new JSONObject().put("is_purchasable", products.contains(required(request, "item_code")));
    }

    private JSONObject subscriptionIssue(Request request) throws Exception {
        String userId = required(request, "user_id");
        String productId = required(request, "product_id");
        if (!products.contains(productId)) {
            throw new StoreError(INVALID_PARAMETER, "product not sold: " + productId);
        }
        Subscription subscription = new Subscription("subscription-" + (++serial), userId);
        subscriptions.put(subscription.id, subscription);
        String payload = new JSONObject().put("subscription_id", subscription.id).put("user_id", userId).toString();
        return new JSONObject().put("subscription_id", subscription.id).put("payload", base64(payload));
    }

    /**
     * Links the vendor purchase (Base64 JSON with its package name and order id) to the issued
     * subscription; the key ends in "packageName:orderId".
     */
    private JSONObject subscriptionLink(Request request) throws Exception {
        Subscription subscription = subscriptions.get(required(request, "subscription_id"));
        if (subscription == null) {
            throw new StoreError(INVALID_SUBSCRIPTION_ID, "unknown subscription");
        }
        JSONObject purchase = new JSONObject(new String(Base64.getDecoder().decode(required(request, "purchase_data")), StandardCharsets.UTF_8));
        JSONObject receipt = new JSONObject(purchase.optString("receipt", "{}"));
        subscription.key = subscription.id + "/" + receipt.optString("packageName") + ":" + receipt.optString("purchaseToken");
        return new JSONObject().put("user_id", subscription.userId);
    }

    private JSONObject subscriptions(Request request) throws Exception {
        String userId = required(request, "user_id");
        JSONArray list = new JSONArray();
        for (Subscription subscription : subscriptions.values()) {
            if (subscription.key != null && subscription.userId.equals(userId)) {
                list.put(new JSONObject().put("subscription_key", subscription.key).put("user_id", userId));
            }
        }
        return new JSONObject().put("subscriptions", list);
    }

    private Stamp stamp(String id) throws StoreError {
        Stamp stamp = stamps.get(id);
        if (stamp == null) {
            throw new StoreError(NOT_FOUND_STAMP_ID, "unknown stamp: " + id);
        }
        return stamp;
    }

    private static String required(Request request, String name) throws StoreError {
        String value = request.param(name);
        if (isEmpty(value)) {
            throw new StoreError(INVALID_PARAMETER, name + " is missing");
        }
        return value;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
