/*
 * Wraps the policy and three item fields in an inner ResultSet, created by the three-argument
 * constructor. No request tag is passed, so the code that uses it must set one.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.auth.result.model.NXPPolicy;

/**
 * Result of the funds-settlement (payment confirmation) policy calls: the policy and the item that
 * the confirmation was about.
 */
public class NXToyFundsSettlementPolicyResult extends NXToyResult {
    public class ResultSet extends NXClassInfo {
        public NXPPolicy policy;
        public String itemName;
        /**
         * The price is held as a String, not a number, so any arithmetic needs parsing first.
         */
        public String itemPrice;
        /**
         * Like the other fields here, it stays null until filled, so a reply that omits it leaves
         * null.
         */
        public String productId;
    }

    public ResultSet result;

    public NXToyFundsSettlementPolicyResult() {
        this(0, "", "");
    }

    public NXToyFundsSettlementPolicyResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyFundsSettlementPolicyResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
        result = new ResultSet();
    }
}
