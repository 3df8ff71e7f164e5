/*
 * Callback contract for supplying a set of product IDs asynchronously: an implementer receives a
 * Get provider, which is asked with a Context and answers through ResultListener with a non-null
 * set.
 */
package com.callalin.platform.store.billing.vendor.interfaces;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Set;

public interface SkipProductInterface {
	void setSkipProductInterface(@Nullable Get getProductInterface);

	interface Get {
		void getProductIds(@NonNull Context context, @NonNull ResultListener resultListener);
	}

	interface ResultListener {
		void onResult(@NonNull Set<String> productIds);
	}
}
