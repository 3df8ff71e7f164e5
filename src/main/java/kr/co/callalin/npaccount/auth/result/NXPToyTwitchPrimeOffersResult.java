/*
 * Holds the Twitch Prime offers returned for the GetTwitchPrimeOffers tag as a list of
 * NXPToyTwitchPrimeOffer.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXPToyTwitchPrimeOffer;

public class NXPToyTwitchPrimeOffersResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    public NXPToyTwitchPrimeOffersResult() {
        this(0, "", "");
    }

    public NXPToyTwitchPrimeOffersResult(int result, String message) {
        this(result, message, "");
    }

    public NXPToyTwitchPrimeOffersResult(int result, String message, String errorName) {
        super(result, message, errorName, NXToyRequestTag.GetTwitchPrimeOffers.getValue());
    }

    public class ResultSet extends NXClassInfo {
        /**
         * No initializer, so offers stays null rather than empty until the response sets it; check
         * for null before iterating.
         */
        public List<NXPToyTwitchPrimeOffer> offers;

    }

}
