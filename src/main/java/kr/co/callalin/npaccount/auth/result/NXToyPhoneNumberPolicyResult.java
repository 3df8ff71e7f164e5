/*
 * Result of a phone-number policy lookup, holding an isSubscription flag as an int and an
 * NXPPolicy. Constructors chain to a three-argument super call that passes no request tag.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.auth.result.model.NXPPolicy;

public class NXToyPhoneNumberPolicyResult extends NXToyResult{
    public class ResultSet extends NXClassInfo{
        /**
         * An int rather than a boolean, so compare it with numbers. It is 0 until filled.
         */
        public int isSubscription;
        public NXPPolicy policy;
    }


    /**
     * Declared with the qualified type name, which refers to the same ResultSet as above.
     */
    public NXToyPhoneNumberPolicyResult.ResultSet result;

    public NXToyPhoneNumberPolicyResult()
    {
        this(0, "", "");
    }

    public NXToyPhoneNumberPolicyResult(int _resultCode, String _resultMessage)
    {
        this(_resultCode, _resultMessage, "");
    }

    public NXToyPhoneNumberPolicyResult(int _resultCode, String _resultMessage, String _resultData)
    {
        super(_resultCode, _resultMessage, _resultData);
        result = new ResultSet();
    }
}
