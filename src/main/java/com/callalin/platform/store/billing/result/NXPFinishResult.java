package com.callalin.platform.store.billing.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of a finish: the stamp is finished.
 */
public class NXPFinishResult extends NXToyResult {
}
