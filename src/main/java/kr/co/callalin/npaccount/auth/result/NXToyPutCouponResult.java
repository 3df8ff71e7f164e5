/*
 * Result of the PutCouponPin request, holding the coupon info object and a cpToken string.
 * Constructors chain to the three-argument one, which passes that tag and creates a ResultSet
 * whose fields start null.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.auth.result.model.NXToyCouponInfo;

public class NXToyPutCouponResult extends NXToyResult {

    public class ResultSet extends NXClassInfo {
        public NXToyCouponInfo cpInfo;
        public String cpToken;
    }

    public ResultSet result;

    public NXToyPutCouponResult()
    {
        // Goes through the two-argument constructor, ending with code 0 and an empty message and
        // empty data.
        this(0, "");
    }

    public NXToyPutCouponResult(int _resultCode, String _resultMessage)
    {
        this(_resultCode, _resultMessage, "");
    }

    public NXToyPutCouponResult(int _resultCode, String _resultMessage, String _resultData)
    {
        super(_resultCode, _resultMessage, _resultData, NXToyRequestTag.PutCouponPin.getValue());
        result = new ResultSet();
    }
}
