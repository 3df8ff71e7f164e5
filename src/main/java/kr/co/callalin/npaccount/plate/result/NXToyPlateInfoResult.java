package kr.co.callalin.npaccount.plate.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of the get-plate request.
 */
public class NXToyPlateInfoResult extends NXToyResult {
    public NXToyPlateInfoResult() {
        this(0, "", "");
    }

    public NXToyPlateInfoResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyPlateInfoResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.GetPlateInfo.getValue());
    }
}
