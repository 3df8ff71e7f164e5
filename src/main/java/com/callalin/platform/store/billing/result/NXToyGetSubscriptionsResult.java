/*
 * Extends NXToyResult with a list of StampSubscription entries, each pairing a subscription key
 * with a user id. Calling toString on an entry renders it as JSON for logs.
 */
package com.callalin.platform.store.billing.result;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXJsonUtil;

import java.util.List;

/**
 * Subscriptions the server knows for the user.
 */
public class NXToyGetSubscriptionsResult extends NXToyResult {

	public List<StampSubscription> subscriptions;

	/**
	 * One subscription: its key, which ends in "packageName:originalId", and its user.
	 */
	public static class StampSubscription {
		public String subscription_key;
		public String user_id;

		@Override
		public String toString() {
			return NXJsonUtil.toJsonString(this);
		}
	}
}
