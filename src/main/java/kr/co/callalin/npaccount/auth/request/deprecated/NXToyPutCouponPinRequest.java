/*
 * Builds a POST request to /sdk/putCouponPin.nx whose body holds only the coupon PIN, with the
 * reply parsed into a put-coupon result.
 */
package kr.co.callalin.npaccount.auth.request.deprecated;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyPutCouponResult;

/**
 * @hide
 *
 * @deprecated This is a deprecated class.
 */
public class NXToyPutCouponPinRequest extends NXToyBoltRequest {

    public NXToyPutCouponPinRequest(String cpPin) {

        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.NPSN, NXToyCryptoType.NPSN);

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/putCouponPin.nx");

        HashMap<String, Object> messageBody = new HashMap<>();
        // The PIN is sent exactly as passed, with no trimming or format check, and a null PIN
        // becomes a null value under 'cpPin'.
        messageBody.put("cpPin", cpPin);

        super.setMessageBody(messageBody);
        super.setResultClass(NXToyPutCouponResult.class);
    }
}
