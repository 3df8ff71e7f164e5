/*
 * Stand-in (stubs/) for the ONE store IAP library, which no registry serves: the members that
 * BillingOneStoreManager and the ONE store vendor classes call, working on DeviceStore.
 */
package com.onestore.iap.api;

public class IapEnum {

    public enum ProductType {
        /**
         * Only IN_APP here; ONE store's library also has AUTO and ALL.
         */
        IN_APP("inapp");

        private final String type;

        ProductType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }
}
