/*
 * Presents a product to the game on top of a vendor ProductInterface, or as an id-only placeholder
 * when there are no details. Each getter delegates to the details when they are present and
 * otherwise returns null, or 0 for the micros price. Subscription data is read only when the
 * details also implement SubscriptionProductInterface. isValid tells the two kinds apart.
 */
package com.callalin.platform.store.billing;

import com.callalin.platform.store.billing.model.BillingDiscount;
import com.callalin.platform.store.billing.model.BillingPeriod;
import com.callalin.platform.store.billing.vendor.interfaces.ProductInterface;
import com.callalin.platform.store.billing.vendor.interfaces.SubscriptionProductInterface;

import java.util.Map;

import org.json.JSONObject;

/**
 * A product as the game sees it. It wraps the vendor's details, or holds only the id of a product
 * the vendor did not return; such a product is not valid and its other getters return null.
 */
public class Product {
    private final ProductInterface details;
    private final String productId;

    /**
     * The id is taken from the details, so passing null here throws a NullPointerException.
     */
    public Product(ProductInterface details) {
        this.details = details;
        this.productId = details.getProductId();
    }

    /**
     * Builds the id-only form: isValid is false, and only getProductId and toString give real
     * data.
     */
    public Product(String productId) {
        this.details = null;
        this.productId = productId;
    }

    public boolean isValid() {
        return details != null;
    }

    public String getProductId() {
        return productId;
    }

    public String getType() {
        return details != null ? details.getType() : null;
    }

    public String getLocalizedTitle() {
        return details != null ? details.getTitle() : null;
    }

    public String getLocalizedDescription() {
        return details != null ? details.getDescription() : null;
    }

    public String getLocalizedPrice() {
        return details != null ? details.getPrice() : null;
    }

    /**
     * Gives 0 for an id-only product, which looks the same as a product priced at 0 micros; check
     * isValid to tell them apart.
     */
    public long getPriceAmountMicros() {
        return details != null ? details.getPriceAmountMicros() : 0;
    }

    public String getPriceCurrencyCode() {
        return details != null ? details.getPriceCurrencyCode() : null;
    }

    public JSONObject getOriginalProductDetailJson() {
        return details != null ? details.toJson() : null;
    }

    /**
     * Null for a product that is not a subscription.
     */
    public BillingPeriod getSubscriptionPeriod() {
        if (details instanceof SubscriptionProductInterface) {
            return ((SubscriptionProductInterface) details).getSubscriptionPeriod();
        }
        return null;
    }

    public Map<BillingDiscount.Mode, BillingDiscount> getSubscriptionIntroductory() {
        if (details instanceof SubscriptionProductInterface) {
            return ((SubscriptionProductInterface) details).getSubscriptionIntroductory();
        }
        return null;
    }

    @Override
    public String toString() {
        // Prints the details' own toString when present, else only the id, as in Product[some_id].
        return Product.class.getSimpleName() + "[" + (details != null ? details : productId) + "]";
    }
}
