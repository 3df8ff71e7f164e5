package com.callalin.platform.store.billing.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of a cancel: the stamp is canceled.
 */
public class NXToyCancelResult extends NXToyResult {
}
