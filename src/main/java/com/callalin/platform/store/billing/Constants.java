/*
 * Defines the billing error catalogue: each ErrorCode constant pairs a fixed integer value with a
 * readable message, which callers read back through getValue and getMessage. The constants fall
 * into numeric bands: 1000xx for general failures, 10005x for store setup, 1001xx to 1005xx for
 * billing and vendor-store failures, and 24xxx, 28xxx and 29xxx codes after those. Vendor integer
 * codes become constants only through convertIABCodeToErrorCode, which hands the mapping to a
 * converter the caller supplies.
 */
package com.callalin.platform.store.billing;

/**
 * Serves only as a holder; the shown code gives it no members besides the nested ErrorCode enum.
 */
public class Constants {

    /**
     * Declaration order does not follow the numeric values. The 24xxx, 28xxx and 29xxx constants
     * come after the 100xxx ones, so ordinal() and compareTo rank them last even though their
     * values are smallest. Code that sorts or compares codes by number must use getValue.
     */
    public enum ErrorCode {
        /**
         * General failures not tied to a particular store or purchase step, numbered 100010 to
         * 100014.
         */
        UnknownError(100010 , "unknown error occurred"),
        NetworkError(100011 , "network error occurred"),
        InternalParseError(100012 , "internal parsing error"),
        ParameterInvalidError(100013 , "parameter is invalid"),
        ServerResponseInvalidError(100014 , "server response data is invalid"),

        /**
         * Failures while setting up the store layer itself, numbered 100050 to 100055.
         */
        StoreInitializeFailError(100050 , "store can't initialize"),
        StoreUserSettingError(100051 , "user setting error occur in nexon store"),
        StoreLibraryNotFound(100052 , "cannot find store library."),
        StoreNeedToUpdateError(100053 , "please update OneStore service app"),
        StoreNeedToLogin(100054 , "please login to OneStore to make purchase"),
        StoreNotSupportCountry(100055 , "Purchase on unsupported item in the country was attempted."),

        /**
         * Billing-flow failures start here. Values in this run are not contiguous: 100101 jumps to
         * 100110, then to 100200 and 100300. Nothing in the enum rejects a repeated value, so
         * check every value in the list before choosing a new one.
         */
        BillingInvalidTransactionStateError(100100 , "the billing transaction state is not valid"),
        BillingParameterInvalidError(100101 , "the billing parameter is invalid"),
        BillingBreakPointActivated(100110 , "activated break point in billing state"),
        BillingVendorPurchaseUserCancel(100200 , "user canceled in store"),
        BillingItemNotVendorConsumedError(100201 , "item not consumed at vendor yet"),
        BillingVendorError(100300 , "error in store"),
        BillingVendorServiceUnavailableError(100301 , "service unavailable in store"),
        BillingVendorUnavailableError(100302 , "unavailable in store"),
        BillingVendorItemUnavailableError(100303 , "item unavailable in store"),
        BillingVendorDeveloperError(100304 , "developer error in store"),
        BillingVendorItemNotOwned(100305 , "item not owned in store account"),
        BillingVendorAccountInvalidError(100306 , "google account is invalid. relogin google account"),
        BillingVendorPaymentMethodError(100307 , "Please try again after checking purchasability and payment method. (Contact OneStore)"),
        BillingSecurityError(100308 , "purchase was requested from the abnormal application"),
        BillingVendorUndefinedError(100309 , "undefined error. (Contact OneStore)"),
        BillingIabNotInitializedError(100310 , "IAB not initialized"),
        BillingIabInProgressError(100311 , "another IAB operation in progress"),
        BillingVendorServiceTimeout(100312 , "the request has reached the maximum timeout before Google Play responds."),
        BillingVendorFeatureNotSupported(100313 , "requested feature is not supported by Play Store on the current device."),
        BillingVendorServiceDisconnected(100314 , "play Store service is not connected now - potentially transient state."),
        BillingVendorPurchasePendingTransaction(100315 , "the purchase is in a PENDING state."),
        BillingVendorPurchaseUnhandledTransaction(100316 , "the purchase is in a unhandled state."),
        /**
         * The 1004xx run covers messages that name the Apple App Store, alongside local-inventory
         * codes at 100420 to 100423.
         */
        BillingVendorErrorUnknown(100400 , "an unknown or unexpected error occurred"),
        BillingVendorErrorClientInvalid(100401 , "the client is not allowed to perform the attempted action"),
        BillingVendorErrorPaymentInvalid(100402 , "one of the payment parameters was not recognized by the Apple App Store"),
        BillingVendorErrorPaymentNotAllowed(100403 , "the user is not allowed to authorize payments"),
        BillingVendorErrorProductNotAvailable(100404 , "the requested product is not available in the store"),
        BillingVendorErrorInvalidTransactionState(100405 , "the vendor transaction state is not valid"),
        BillingVendorNotFoundVendorTransaction(100406 , "payment at vendor, could not find payment result"),
        BillingVendorTransactionFinishFailed(100407 , "failed to finish vendor transaction"),
        BillingVendorFailedRefreshReceipt(100408 , "failed to refresh receipt in app"),
        BillingVendorFailedValidateProductError(100409 , "failed to validate product"),
        BillingVendorCantLoadReceipt(100410 , "Can't load receipt"),
        BillingVendorNotValidPurchaseIdentifier(100411 , "not valid purchase identifiers"),
        BillingVendorNotValidPurchaseReceipt(100412 , "not valid receipt"),
        BillingVendorTransactionFailedToRestoreCompleted(100413 , "failed to vendor transaction restore completed"),
        BillingLocalInventorySaveFailed (100420 , "failed to save transaction in local inventory"),
        BillingLocalInventoryFetchFailed(100421 , "failed to fetch transaction in local inventory"),
        BillingLocalInventoryNotFoundTransaction (100422 , "the transaction does not exist in local inventory"),
        BillingLocalInventoryDeleteFailed (100423 , "failed to delete transaction in local inventory"),
        /**
         * Cloud-service and subscription-offer codes, numbered 100450 to 100458; their messages
         * likewise name the Apple App Store.
         */
        BillingVendorCloudServicePermissionDenied(100450 , "user has not allowed access to cloud service information in Apple App Store."),
        BillingVendorCloudServiceNetworkConnectionFailed(100451 , "the device could not connect to the network in Apple App Store."),
        BillingVendorCloudServiceRevoked(100452 , "user has revoked permission to use this cloud service in Apple App Store."),
        BillingVendorPrivacyAcknowledgementRequired(100453 , "The user needs to acknowledge Apple's privacy policy in Apple App Store."),
        BillingVendorUnauthorizedRequestData(100454 , "The app is attempting to use SKPayment's requestData property, but does not have the appropriate entitlement in Apple App Store."),
        BillingVendorInvalidOfferIdentifier(100455 , "The specified subscription offer identifier is not valid in Apple App Store."),
        BillingVendorInvalidSignature(100456 , "The cryptographic signature provided is not valid in Apple App Store."),
        BillingVendorMissingOfferParams(100457 , "One or more parameters from SKPaymentDiscount is missing in Apple App Store."),
        BillingVendorInvalidOfferPrice(100458 , "The price of the selected offer is not valid (e.g. lower than the current base subscription price) in Apple App Store."),
        /**
         * Promotion order and visibility failures, numbered 100500 to 100503.
         */
        BillingVendorPromotionFetchOrderFailed (100500, "failed to fetch store promotion order"),
        BillingVendorPromotionUpdateOrderFailed (100501, "failed to update store promotion order for product ids"),
        BillingVendorPromotionFetchVisibilityFailed (100502, "failed to fetch store promotion visibility for product id"),
        BillingVendorPromotionUpdateVisibilityFailed (100503, "failed to update store promotion visibility for product id"),

        /**
         * A lower-numbered band, 24001 to 24708, whose messages concern restore, verification,
         * consumption and purchase limits; 24704 and 24707 are not assigned.
         */
        NeedToRestoreError(24001 , "need to restore. call the restore API"),
        FailedPurchaseVerify(24100 , "failed purchase verify"),
        NotConsumedReceipt(24701 , "not consumed receipt"),
        AlreadyConsumedReceipt(24702 , "already consumed receipt"),
        PurchaseCanceled(24703, "purchase canceled in receipt"),
        ExceedLimitPurchase(24705 , "exceed limit of purchase"),
        NotFoundStampId(24706 , "can not find stamp id"),
        NotFoundLimitCondition(24708 , "can not find purchase condition"),

        /**
         * The last band is 28001 plus 29009 to 29027. The semicolon after ExpireOrderId ends the
         * constant list, so new constants must go before it.
         */
        InvalidParameter(28001 , "invalid parameter"),
        InvalidPurchaseData(29009 , "invalid purchase data"),
        InvalidTransactionFlow(29013 , "transaction flow is invalid"),
        AlreadyUsedReceipt(29015, "already used receipt"),
        InvalidOrderId(29018 , "can not find order id in receipt"),
        AlreadyOwned(29020 , "already owned"),
        InvalidSubscriptionId(29023 , "invalid subscription id"),
        InvalidSubscriptionReceipt(29024 , "invalid subscription receipt"),
        ExpireOrderId(29027, "expire Order Id");

        /**
         * Performs no mapping itself: the result is whatever the supplied converter returns for
         * iabCode, null included. Passing a null converter throws NullPointerException at the
         * call.
         */
        public static ErrorCode convertIABCodeToErrorCode(final ConvertVendorCodeToErrorCode convertIabCodeToErrorCode, int iabCode) {
            return convertIabCodeToErrorCode.convertCode(iabCode);
        }

        public String getMessage() {
            return message;
        }

        public int getValue() {
            return value;
        }

        /**
         * Both fields are final and set once in the constructor, so a constant's value and message
         * cannot change at run time.
         */
        private final int value;
        private final String message;

        /**
         * Enum constructors are implicitly private, so only the constant list above can create
         * instances.
         */
        ErrorCode(final int value, final String message) {
            this.value = value;
            this.message = message;
        }

        /**
         * Callers implement this to turn a raw vendor integer into an ErrorCode; it is the only
         * input convertIABCodeToErrorCode uses besides the code itself.
         */
        public interface ConvertVendorCodeToErrorCode {
            ErrorCode convertCode(int code);
        }
    }
}
