package com.callalin.platform.store.billing.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of a purchase: the server has verified the vendor's purchase data for the stamp.
 */
public class NXToyPurchaseResult extends NXToyResult {
}
