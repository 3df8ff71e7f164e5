package com.callalin.platform.store.vendor;

import androidx.annotation.NonNull;

import com.android.billingclient.api.SkuDetails;
import com.callalin.platform.store.billing.model.BillingDiscount;
import com.callalin.platform.store.billing.model.BillingPeriod;
import com.callalin.platform.store.billing.model.BillingPrice;
import com.callalin.platform.store.billing.vendor.interfaces.ProductInterface;
import com.callalin.platform.store.billing.vendor.interfaces.SubscriptionProductInterface;
import com.callalin.platform.store.internal.Utility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapts a Play Billing SkuDetails to both the product and subscription product interfaces; every
 * getter reads straight from the wrapped details.
 */
public class GooglePlayBillingProductDetails implements ProductInterface, SubscriptionProductInterface {
    private final SkuDetails skuDetails;

    public GooglePlayBillingProductDetails(@NonNull SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    @Override
    public String getDescription() {
        return skuDetails.getDescription();
    }

    /**
     * Returns the free trial period for a subscription in ISO 8601 format (P[n]Y[n]M[n]DT[n]H[n]M[n]S).
     * An empty string will be returned if there is no free trial period associated with the subscription.
     */
    @NonNull
    public String getFreeTrialPeriod() {
        return skuDetails.getFreeTrialPeriod();
    }

    /**
     * Returns the IconUrl for the product.
     */
    @NonNull
    public String getIconUrl() {
        return skuDetails.getIconUrl();
    }

    /**
     * Returns the introductory price for a subscription, including currency sign etc.
     * An empty string will be returned if there is no introductory price associated with the subscription.
     */
    @NonNull
    public String getIntroductoryPrice() {
        return skuDetails.getIntroductoryPrice();
    }

    /**
     * Returns introductory price in micro-units of the currency's unit, or 0 if there is no introductory price associated with the subscription.
     * For example, if price is 19.99, priceAmountMicros is 19990000. priceAmountMicros is equal to 0 if there is no introductory price associated with the subscription.
     */
    public long getIntroductoryPriceAmountMicros() {
        return skuDetails.getIntroductoryPriceAmountMicros();
    }

    /**
     * Returns the number of billing periods that the introductory price is applied for a subscription, or 0 if there is no introductory price associated with the subscription.
     */
    public int getIntroductoryPriceCycles() {
        return skuDetails.getIntroductoryPriceCycles();
    }

    /**
     * Returns the billing period for the introductory price in ISO 8601 format (P[n]Y[n]M[n]DT[n]H[n]M[n]S).
     * An empty string will be returned if there is no introductory price associated with the subscription.
     */
    @NonNull
    public String getIntroductoryPricePeriod() {
        return skuDetails.getIntroductoryPricePeriod();
    }

    /**
     * Returns the original price of a one time purchase or subscription price.
     */
    public String getOriginalPrice() {
        return skuDetails.getOriginalPrice();
    }

    /**
     * Returns the original price of a one time purchase or subscription price, in micro-units.
     */
    public long getOriginalPriceAmountMicros() {
        return skuDetails.getOriginalPriceAmountMicros();
    }

    /**
     * Returns the subscription period of the product.
     */
    @NonNull
    public String getOriginalSubscriptionPeriod() {
        return skuDetails.getSubscriptionPeriod();
    }

    @Override
    public String getPrice() {
        return skuDetails.getPrice();
    }

    @Override
    public long getPriceAmountMicros() {
        return skuDetails.getPriceAmountMicros();
    }

    @Override
    public String getPriceCurrencyCode() {
        return skuDetails.getPriceCurrencyCode();
    }

    @Override
    public String getProductId() {
        return skuDetails.getSku();
    }

    /**
     * Builds a map of at most two entries: a free trial and one introductory price. Returns null
     * rather than an empty map when neither is present.
     */
    @Override
    public Map<BillingDiscount.Mode, BillingDiscount> getSubscriptionIntroductory() {
        Map<BillingDiscount.Mode, BillingDiscount> result = new HashMap<>();

        // Play returns an empty string, not null, when there is no free trial, so the emptiness
        // check is what decides presence.
        String pricePeriod = getFreeTrialPeriod();
        if (Utility.isNotEmpty(pricePeriod)) {
            // 일반적으로 무료 체험이므로 1로 고정...

            BillingPeriod period = new BillingPeriod(pricePeriod);
            // The cycle count is fixed at 1 and the price is null, since a free trial is taken as
            // one free period.
            BillingDiscount introductory = new BillingDiscount(period, 1, null);
            result.put(BillingDiscount.Mode.FreeTrial, introductory);
        }

        // The same local is reused for the introductory period; the free trial entry has already
        // been stored above.
        pricePeriod = getIntroductoryPricePeriod();
        if (Utility.isNotEmpty(pricePeriod)) {
            BillingPeriod period = new BillingPeriod(pricePeriod);
            int cycles = getIntroductoryPriceCycles();
            // The introductory price carries the regular price's currency code, as SkuDetails
            // gives no separate currency for it.
            BillingPrice price = new BillingPrice(getIntroductoryPrice(), getIntroductoryPriceAmountMicros(), getPriceCurrencyCode());
            BillingDiscount introductory = new BillingDiscount(period, cycles, price);
            // A period equal to the subscription period, e.g. P1M and P1M with 3 cycles, means the
            // discount is charged each renewal for 3 months, so it is PayAsYouGo. A different
            // period, e.g. P3M against P1M, is treated as a single up-front payment.
            if (pricePeriod.equals(getOriginalSubscriptionPeriod())) {
                // 소개 가격 기간이 정기 결제 주기와 같으면 매 주기마다 소개 가격 적용
                result.put(BillingDiscount.Mode.PayAsYouGo, introductory);
            } else {
                result.put(BillingDiscount.Mode.PayUpFront, introductory);
            }
        }

        // Callers get null, not an empty map, when the subscription has neither a trial nor an
        // introductory price.
        return result.size() <= 0 ? null : result;
    }

    @Override
    public BillingPeriod getSubscriptionPeriod() {
        String pricePeriod = getOriginalSubscriptionPeriod();
        // A one-time product has no subscription period, so null is returned instead of building
        // an empty BillingPeriod.
        if (Utility.isNullOrEmpty(pricePeriod)) return null;

        return new BillingPeriod(pricePeriod);
    }

    @Override
    public String getTitle() {
        return skuDetails.getTitle();
    }

    @Override
    public String getType() {
        return skuDetails.getType();
    }

    @Override
    public JSONObject toJson() {
        try {
            JSONObject detailsJson = new JSONObject(skuDetails.getOriginalJson());
            // The skuDetailsToken field is dropped from the exported JSON; all other original
            // fields are kept.
            detailsJson.remove("skuDetailsToken");
            return detailsJson;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Malformed original JSON yields an empty object rather than null.
        return new JSONObject();
    }

    @Override
    public String toString() {
        return GooglePlayBillingProductDetails.class.getSimpleName()+"[" + skuDetails + "]";
    }
}
