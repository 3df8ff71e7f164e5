/*
 * Holds a caller's payment parameters, set through chained setters, and turns them into a store
 * PaymentInfo for a given user id; only the product id comes from the constructor, and other
 * fields stay null or false until set.
 */
package kr.co.callalin.npaccount.billing;

import com.callalin.platform.store.billing.PaymentInfo;

import org.json.JSONObject;

public class NXPPaymentInfo {
    private String productId;
    private JSONObject meta;
    private JSONObject servicePayload;
    private String itemId;
    private String characterId;
    private boolean isServerless;

    public NXPPaymentInfo(String productId) {
        this.productId = productId;
    }

    /**
     * Builds a new PaymentInfo on each call. The JSON objects are handed over by reference, and
     * unset fields pass as null or false. NXPBilling passes the session npsn as userId.
     */
    public PaymentInfo createPaymentInfo(String userId){
        return new PaymentInfo(productId)
                .setUserId(userId)
                .setMeta(meta)
                .setServicePayload(servicePayload)
                .setItemId(itemId)
                .setCharacterId(characterId)
                .setIsServerless(isServerless);
    }

    @Override
    public String toString() {
        // JSONObject.toString gives the JSON text of meta and servicePayload, and a null field
        // prints as null.
        StringBuilder builder = new StringBuilder();
        builder.append("productId:").append(productId)
                .append(", meta:").append(meta)
                .append(", servicePayload:").append(servicePayload)
                .append(", itemId:").append(itemId)
                .append(", characterId:").append(characterId)
                .append(", isServerless:").append(isServerless);

        return builder.toString();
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

    public boolean isServerless() {
        return isServerless;
    }

    /**
     * Setters return this so calls can be chained before createPaymentInfo.
     */
    public NXPPaymentInfo setCharacterId(String characterId) {
        this.characterId = characterId;
        return this;
    }

    public NXPPaymentInfo setIsServerless(boolean serverless) {
        isServerless = serverless;
        return this;
    }

    public NXPPaymentInfo setItemId(String itemId) {
        this.itemId = itemId;
        return this;
    }

    public NXPPaymentInfo setMeta(JSONObject meta) {
        this.meta = meta;
        return this;
    }

    /**
     * Replaces the product id given to the constructor.
     */
    public NXPPaymentInfo setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public NXPPaymentInfo setServicePayload(JSONObject servicePayload) {
        this.servicePayload = servicePayload;
        return this;
    }
}
