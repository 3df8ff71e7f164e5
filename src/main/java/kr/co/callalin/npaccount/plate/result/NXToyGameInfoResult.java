package kr.co.callalin.npaccount.plate.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of the game-info request.
 */
public class NXToyGameInfoResult extends NXToyResult {
    public NXToyGameInfoResult() {
        this(0, "", "");
    }

    public NXToyGameInfoResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyGameInfoResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.GetGameInfo.getValue());
    }
}
