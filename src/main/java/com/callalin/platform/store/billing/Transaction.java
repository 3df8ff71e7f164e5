/*
 * Holds one purchase as it moves through restore and order processing: vendor purchase data, stamp
 * and product identifiers, JSON payloads, a current State and an error. Most setters are
 * package-private and return this, so Restore builds instances by chaining them. The JSON setters
 * replace null with an empty object, so meta, stamp parameters and service payload are never null
 * after construction. Every state change is also appended to stateTransitions as its numeric
 * value.
 */
package com.callalin.platform.store.billing;

import androidx.annotation.NonNull;

import com.callalin.core.util.NXJsonUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class Transaction {
    private String encryptedUserId;
    private String payload;
    private String purchaseData;
    private String consumeToken;

    private Type productType;
    private String productId;
    private JSONObject meta;
    private JSONObject stampParameters;
    private JSONObject servicePayload;
    private String userId;

    private String stampToken;
    private String stampId;
    private String originalId;

    private State state;
    /**
     * Numeric values of every state set so far, in order; the first entry is always the
     * constructor's state.
     */
    private ArrayList<Integer> stateTransitions;
    private Error error;

    /**
     * The initial state goes through setState, so it is recorded in stateTransitions. The three
     * JSON fields start as empty objects rather than null.
     */
    Transaction(State state) {
        this.state = state;

        setMeta(null);
        setServicePayload(null);
        setStampParameters(null);

        setState(state);
    }

    public String getConsumeToken() {
        return consumeToken;
    }

    public String getEncryptedUserId() {
        return encryptedUserId;
    }

    public Error getError() {
        return error;
    }

    public JSONObject getMeta() {
        return meta;
    }

    public String getOriginalId() {
        return originalId;
    }

    public String getPayload() {
        return payload;
    }

    public String getProductId() {
        return productId;
    }

    public Type getProductType() {
        return productType;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public JSONObject getServicePayload() {
        return servicePayload;
    }

    public String getServicePayloadString() {
        // Cannot hit a null here, because the constructor and setServicePayload never leave this
        // field null.
        return servicePayload.toString();
    }

    public String getStampId() {
        return stampId;
    }

    public JSONObject getStampParameters() {
        return stampParameters;
    }

    public String getStampToken() {
        return stampToken;
    }

    public State getState() {
        return state;
    }

    public String getUserId() {
        return userId;
    }

    Transaction setConsumeToken(String consumeToken) {
        this.consumeToken = consumeToken;

        return this;
    }

    Transaction setEncryptedUserId(String encryptedUserId) {
        this.encryptedUserId = encryptedUserId;

        return this;
    }

    /**
     * Builds an Error from the code, replacing any previous error.
     */
    Transaction setError(Constants.ErrorCode errorCode) {
        error = Error.createError(errorCode);

        return this;
    }

    Transaction setError(Error error) {
        this.error = error;

        return this;
    }

    /**
     * A null argument stores a new empty object, so readers can use meta without a null check.
     */
    Transaction setMeta(JSONObject meta) {
        this.meta = meta;

        if (meta == null) {
            this.meta = new JSONObject();
        }

        return this;
    }

    public Transaction setOriginalId(String originalId) {
        this.originalId = originalId;

        return this;
    }

    Transaction setPayload(String payload) {
        this.payload = payload;

        return this;
    }

    Transaction setProductId(String productId) {
        this.productId = productId;

        return this;
    }

    Transaction setProductType(Type productType) {
        this.productType = productType;

        return this;
    }

    Transaction setPurchaseData(String purchaseData) {
        this.purchaseData = purchaseData;

        return this;
    }

    Transaction setServicePayload(JSONObject servicePayload) {
        this.servicePayload = servicePayload;

        if (servicePayload == null) {
            this.servicePayload = new JSONObject();
        }

        return this;
    }

    Transaction setStampId(String stampId) {
        this.stampId = stampId;

        return this;
    }

    Transaction setStampParameters(JSONObject stampParameters) {
        this.stampParameters = stampParameters;

        if (stampParameters == null) {
            this.stampParameters = new JSONObject();
        }

        return this;
    }

    Transaction setStampToken(String stampToken) {
        this.stampToken = stampToken;

        return this;
    }

    /**
     * Each call appends, even when the state does not change; setting Purchased twice adds two
     * entries of 20.
     */
    Transaction setState(State state) {
        this.state = state;

        if (stateTransitions == null) {
            stateTransitions = new ArrayList<>();
        }

        stateTransitions.add(state.getValue());

        return this;
    }

    Transaction setUserId(String userId) {
        this.userId = userId;

        return this;
    }

    @NonNull
    @Override
    public String toString() {
        String cls = Transaction.class.getSimpleName();

        return cls + ": " + NXJsonUtil.toJsonString(this);
    }

    /**
     * The numeric values are spaced and ordered roughly along the purchase flow, with Canceled and
     * Failed set far above it; these numbers are what stateTransitions records.
     */
    public enum State {
        Initialized(0),
        PromotionInitialized(2),
        RecoverInitialized(3),
        VendorChecked(5),
        Issued(10),

        VendorPurchased(15),
        Purchased(20),

        VendorPreConsumed(29),
        Consumed(30),
        VendorPostConsumed(31), // Vendor 소비된 경우

        PaymentCompleted(35),
        Verified(40),
        Finished(50),
        Canceled(93),
        Failed(99),

        ;

        private final int value;

        State(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Restore marks vendor and delivery items as Inapp and vendor subscription purchases as
     * Subscription.
     */
    public enum Type  {
        Inapp,
        Subscription,
        ;
    }
}
