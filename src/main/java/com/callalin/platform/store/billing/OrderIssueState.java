/*
 * Posts an issue request for the transaction with issue type "normal". On success it records the
 * returned payload, stamp id and encrypted user id, marks the transaction Issued and hands over to
 * OrderVendorPurchaseState. An uninitialized store, a request error, or a missing stamp id or
 * payload sends the order to OrderFailState instead.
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

class OrderIssueState extends OrderState {

    public static final String ISSUE_TYPE_NORMAL = "normal";

    /**
     * Used only for store type "one". It base64-decodes the payload, parses it as JSON and joins
     * stamp_id and user_id with a comma, so {"stamp_id":"S1","user_id":"U9"} becomes "S1,U9". A
     * decode or parse failure, or a missing key, is logged and yields null, which the caller then
     * rejects.
     */
    private String getReprocessedPayloadForOneStore(final String payload) {
        if (payload == null) {
            return null;
        }

        try {
            final String originalPayload = Utility.base64DecodeStr(payload);
            JSONObject payloadJson = new JSONObject(originalPayload);
            return new StringBuilder(payloadJson.getString("stamp_id")).append(",").append(payloadJson.getString("user_id")).toString();
        } catch (Exception e) {
            ToyLog.e("In getReprocessedPayloadForOneStore, exception:" + e.toString());
        }

        return null;
    }

    @Override
    void process(final Order order) {

        final Transaction transaction = order.getTransaction();
        ToyLog.d("[Billing#" + order.getLoggerSerialNumber() + "] Attempt to issue request");

        // Fails at once, without sending any request, when the store is not initialized.
        if (!NexonStore.isInitialized()) {
            transaction.setError(Error.createError(Constants.ErrorCode.BillingIabNotInitializedError));
            order.setOrderState(new OrderFailState());
            return;
        }

        NXToyIssueRequest issueRequest = new NXToyIssueRequest(transaction.getUserId(), transaction.getProductId(),
                NexonStore.getClientId(), transaction.getMeta(), transaction.getServicePayload(),
                transaction.getStampParameters(), ISSUE_TYPE_NORMAL);

        // Every branch in the listener ends by calling setOrderState; this is the only place the
        // order advances from this step.
        NXToyRequestPostman.getInstance().postRequest(issueRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                // Any non-success code is converted to a store error code and keeps the result's
                // error text and detail.
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    Error error = Error.createError(Utility.wrappingToyErrorToStoreErrorCode(result.errorCode), result.errorText, result.errorDetail);
                    order.getTransaction().setError(error);
                    order.setOrderState(new OrderFailState());
                    return;
                }
                Transaction transaction = order.getTransaction();
                // The cast relies on a successful result for an issue request being an
                // NXToyIssueResult.
                NXToyIssueResult issueResult = (NXToyIssueResult) result;

                String stampId = issueResult.stamp_id;
                String storeType = VendorHolder.get().getStoreType();
                String userId = issueResult.enc_user_id;
                String developerPayload = null;
                ToyLog.d("storeType:" + storeType);

                // A store type other than "gps", "sgs" or "one" leaves developerPayload null, so
                // the check below fails the order with ServerResponseInvalidError.
                if ("gps".equals(storeType) || "sgs".equals(storeType)) {
                    developerPayload = issueResult.payload;
                } else if ("one".equals(storeType)) {
                    developerPayload = getReprocessedPayloadForOneStore(issueResult.payload);
                }

                if (Utility.isNullOrEmpty(stampId) || Utility.isNullOrEmpty(developerPayload) ) {
                    ToyLog.e("stampId or developerPayload shouldn't be null stampId:" + stampId + ", developerPayload:" + developerPayload);
                    transaction.setError(Constants.ErrorCode.ServerResponseInvalidError);
                    order.setOrderState(new OrderFailState());
                    return;
                }

                ToyLog.d("transaction.servicePayload:" + transaction.getServicePayload() + " , issueResult.payload:" + developerPayload);

                // Payload and stamp id are stored before the state moves to Issued, so the next
                // state can read them.
                transaction.setPayload(developerPayload);
                transaction.setStampId(stampId);
                transaction.setState(Transaction.State.Issued);
                transaction.setEncryptedUserId(userId);
                order.setOrderState(new OrderVendorPurchaseState());
            }
        });
    }
}
