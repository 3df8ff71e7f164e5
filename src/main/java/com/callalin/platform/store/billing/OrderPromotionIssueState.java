/*
 * Promotion counterpart of the normal issue step: it posts an issue request with type "promotion"
 * for the transaction. On success it stores the returned payload, stamp id and encrypted user id,
 * marks the transaction Issued and continues at OrderPurchaseState, not at
 * OrderVendorPurchaseState. An uninitialized store, a request error, or a missing stamp id or
 * payload ends in OrderFailState.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.request.NXToyIssueRequest;
import com.callalin.platform.store.billing.result.NXToyIssueResult;
import com.callalin.platform.store.billing.vendor.VendorHolder;
import com.callalin.platform.store.internal.Utility;

import org.json.JSONObject;

class OrderPromotionIssueState extends OrderState {

    public static final String ISSUE_TYPE_PROMOTION = "promotion";

    /**
     * Same conversion as the normal issue step: the base64 payload is decoded to JSON and reduced
     * to "stamp_id,user_id". Any exception, including a missing key, is logged and gives null.
     */
    private String getReprocessedPayloadForOneStore(final String payload) {
        if(payload == null) {
            return null;
        }

        try {
            final String originalPayload = Utility.base64DecodeStr(payload);
            JSONObject payloadJson = new JSONObject(originalPayload);
            return new StringBuilder(payloadJson.getString("stamp_id")).append(",").append(payloadJson.getString("user_id")).toString();
        } catch(Exception e) {
            ToyLog.e("In getReprocessedPayloadForOneStore, exception:" + e.toString());
        }

        return null;
    }

    @Override
    void process(final Order order) {
        final Transaction transaction = order.getTransaction();
        ToyLog.d("[Billing#" + order.getLoggerSerialNumber() + "] Attempt to issue request");

        // No request is sent when the store is not initialized.
        if (!NexonStore.isInitialized()) {
            transaction.setError(Error.createError(Constants.ErrorCode.BillingIabNotInitializedError));
            order.setOrderState(new OrderFailState());
            return;
        }
        // On the path from OrderPromotionVendorCheckState, the stamp parameters sent here already
        // hold the price and currency that state added.
        NXToyIssueRequest issueRequest = new NXToyIssueRequest(transaction.getUserId(), transaction.getProductId(),
                NexonStore.getClientId(), transaction.getMeta(), transaction.getServicePayload(),
                transaction.getStampParameters(), ISSUE_TYPE_PROMOTION);

        NXToyRequestPostman.getInstance().postRequest(issueRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                // Server failures are mapped to a store error code and keep their text and detail
                // before the order fails.
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    Error error = Error.createError(Utility.wrappingToyErrorToStoreErrorCode(result.errorCode), result.errorText, result.errorDetail);
                    order.getTransaction().setError(error);
                    order.setOrderState(new OrderFailState());
                    return;
                }
                Transaction transaction = order.getTransaction();
                NXToyIssueResult issueResult = (NXToyIssueResult) result;

                String stampId = issueResult.stamp_id;
                String storeType = VendorHolder.get().getStoreType();
                String userId = issueResult.enc_user_id;
                String developerPayload = null;

                ToyLog.d("storeType:" + storeType);

                // Payload handling depends on the store type: "gps" and "sgs" use the payload as
                // sent, "one" reformats it, and any other type leaves it null, which fails the
                // check below.
                if("gps".equals(storeType) || "sgs".equals(storeType)) {
                    developerPayload = issueResult.payload;
                } else if("one".equals(storeType)) {
                    developerPayload = getReprocessedPayloadForOneStore(issueResult.payload);
                }

                if (Utility.isNullOrEmpty(stampId) || Utility.isNullOrEmpty(developerPayload) ) {
                    ToyLog.e("stampId or developerPayload shouldn't be null stampId:" + stampId + ", developerPayload:" + developerPayload);
                    // Here the error code is passed directly, not wrapped with Error.createError
                    // as in the other failure branches.
                    transaction.setError(Constants.ErrorCode.ServerResponseInvalidError);
                    order.setOrderState(new OrderFailState());
                    return;
                }

                ToyLog.d("transaction.servicePayload:"+transaction.getServicePayload()+" , issueResult.payload:"+developerPayload);
                transaction.setPayload (developerPayload);
                transaction.setStampId (stampId);
                transaction.setState (Transaction.State.Issued);
                transaction.setEncryptedUserId (userId);
                // Moving from Issued straight to OrderPurchaseState skips the vendor purchase step
                // that the normal issue flow takes.
                order.setOrderState(new OrderPurchaseState());
            }
        });
    }
}
