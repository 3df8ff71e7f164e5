/*
 * Writes one debug log line with the transaction's state, product id and stamp id; it only reads
 * the transaction and never changes it.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.toylog.ToyLog;

/**
 * Called by Order before every step, with the transaction as it stands.
 */
class Processor {

    static void willProcess(Transaction transaction) {
        ToyLog.d("[Processor] state:" + transaction.getState() + ", productId:" + transaction.getProductId()
                + ", stampId:" + transaction.getStampId());
    }
}
