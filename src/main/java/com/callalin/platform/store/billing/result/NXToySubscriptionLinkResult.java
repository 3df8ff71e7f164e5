/*
 * Extends NXToyResult with one field, user_id, naming the user that a linked subscription belongs
 * to.
 */
package com.callalin.platform.store.billing.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of a subscription link: the user the subscription belongs to.
 */
public class NXToySubscriptionLinkResult extends NXToyResult {

	public String user_id;
}
