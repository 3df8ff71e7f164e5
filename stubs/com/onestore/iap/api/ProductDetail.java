/*
 * Stand-in (stubs/) for the ONE store IAP library, which no registry serves: the members that
 * BillingOneStoreManager and the ONE store vendor classes call, working on DeviceStore.
 */
package com.onestore.iap.api;

public class ProductDetail {
    private final String productId;
    private final String type;
    private final String price;
    private final String title;

    ProductDetail(String productId, String type, String price, String title) {
        this.productId = productId;
        this.type = type;
        this.price = price;
        this.title = title;
    }

    /** A whole number of won. */
    public String getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "ProductDetail{" + productId + ", " + type + ", " + price + ", " + title + "}";
    }
}
