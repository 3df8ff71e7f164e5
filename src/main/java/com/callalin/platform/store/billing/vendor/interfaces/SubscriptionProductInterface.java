/*
 * Optional second interface on a product's details. Product checks for it with instanceof, so
 * details that do not implement it give null for both subscription getters.
 */
package com.callalin.platform.store.billing.vendor.interfaces;

import com.callalin.platform.store.billing.model.BillingDiscount;
import com.callalin.platform.store.billing.model.BillingPeriod;

import java.util.Map;

/**
 * The subscription part of a product: its billing period and introductory offers. Both are null
 * for a product that is not a subscription.
 */
public interface SubscriptionProductInterface {
	BillingPeriod getSubscriptionPeriod();

	Map<BillingDiscount.Mode, BillingDiscount> getSubscriptionIntroductory();
}
