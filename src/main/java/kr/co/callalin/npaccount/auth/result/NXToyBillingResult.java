/*
 * Carries a list of billing transactions in an inner ResultSet, created by the four-argument
 * constructor that every other constructor reaches. The request tag defaults to BillingPayment
 * unless the caller passes one, which lets other billing flows reuse this class under their own
 * tag.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXToyBillingTransaction;

/**
 * Result of a payment or a restore: the billing transactions handled.
 */
public class NXToyBillingResult extends NXToyResult {
    public class ResultSet extends NXClassInfo {
        /**
         * Null until the reply fills it. An empty list and a missing list are therefore different
         * states.
         */
        public List<NXToyBillingTransaction> billingTransactions;
    }

    public ResultSet result;

    public NXToyBillingResult() {
        this(0, "", "");
    }

    public NXToyBillingResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyBillingResult(int errorCode, String errorText, String errorDetail) {
        // Supplies the default tag. For example, new NXToyBillingResult(3, "e") becomes this(3,
        // "e", ""), then this(3, "e", "", BillingPayment tag), then super with those four values.
        this(errorCode, errorText, errorDetail, NXToyRequestTag.BillingPayment.getValue());
    }

    public NXToyBillingResult(int errorCode, String errorText, String errorDetail, int requestTag) {
        super(errorCode, errorText, errorDetail, requestTag);
        result = new ResultSet();
    }
}
