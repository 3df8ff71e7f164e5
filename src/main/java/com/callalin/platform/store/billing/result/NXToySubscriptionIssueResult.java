package com.callalin.platform.store.billing.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of a subscription issue.
 */
public class NXToySubscriptionIssueResult extends NXToyResult {
}
