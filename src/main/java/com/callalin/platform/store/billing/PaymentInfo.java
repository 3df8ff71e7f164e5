/*
 * Collects the parameters of one purchase request. The constructor fixes the product id and
 * chained setters fill in the rest, as in new PaymentInfo(id).setUserId(u).setMeta(m). Nothing is
 * checked here: fields that are never set stay null, and isServerless stays false.
 */
package com.callalin.platform.store.billing;

import org.json.JSONObject;

/**
 * What the game asks to buy: the product, the paying user and the data sent with the stamp.
 * Setters return this so that calls can be chained.
 */
public class PaymentInfo {
    private String productId;
    private String userId;
    private JSONObject meta;
    private JSONObject servicePayload;
    private String itemId;
    private String characterId;
    /**
     * False unless setIsServerless(true) is called; it is read back through isServerless().
     */
    private boolean isServerless;

    /**
     * The product id has no setter, so each request object stays tied to one product.
     */
    public PaymentInfo(String productId) {
        this.productId = productId;
    }

    public String getCharacterId() {
        return characterId;
    }

    public String getItemId() {
        return itemId;
    }

    public JSONObject getMeta() {
        return meta;
    }

    public String getProductId() {
        return productId;
    }

    public JSONObject getServicePayload() {
        return servicePayload;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isServerless() {
        return isServerless;
    }

    public PaymentInfo setCharacterId(String characterId) {
        this.characterId = characterId;

        return this;
    }

    public PaymentInfo setIsServerless(boolean isServerless) {
        this.isServerless = isServerless;

        return this;
    }

    public PaymentInfo setItemId(String itemId) {
        this.itemId = itemId;

        return this;
    }

    /**
     * Keeps the reference it is given, so later changes to the passed JSONObject show through
     * getMeta.
     */
    public PaymentInfo setMeta(JSONObject meta) {
        this.meta = meta;

        return this;
    }

    public PaymentInfo setServicePayload(JSONObject servicePayload) {
        this.servicePayload = servicePayload;

        return this;
    }

    public PaymentInfo setUserId(String userId) {
        this.userId = userId;

        return this;
    }
}
