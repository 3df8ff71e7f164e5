/*
 * Immutable pair of an item code and a purchasable flag; both are fixed at construction and
 * exposed only through getters.
 */
package com.callalin.platform.store.billing;

/**
 * An item code and whether the store server sells it in the user's country.
 */
public class StoreItem {
    private final String itemCode;
    private final boolean isPurchasable;

    public StoreItem(String itemCode, boolean isPurchasable) {
        this.itemCode = itemCode;
        this.isPurchasable = isPurchasable;
    }

    public String getItemCode() {
        return itemCode;
    }

    public boolean isPurchasable() {
        return isPurchasable;
    }
}
