/*
 * NXToyPlateManager casts a successful NXToyGetPlateRequest result to this type and takes
 * basePlate from it.
 */
package kr.co.callalin.npaccount.plate.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.auth.result.model.NXToyBasePlate;

/**
 * Result of the get-plate request: the plate of the group asked for.
 */
public class NXToyPlateInfoResult extends NXToyResult {
    /**
     * basePlate can be null even on success, and the plate manager then reports INVALID_ARGS.
     */
    public class ResultSet extends NXClassInfo {
        public NXToyBasePlate basePlate;
    }

    public ResultSet result = new ResultSet();

    public NXToyPlateInfoResult() {
        this(0, "", "");
    }

    public NXToyPlateInfoResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyPlateInfoResult(int errorCode, String errorText, String errorDetail) {
        // Every constructor ends here, so every instance carries the GetPlateInfo tag.
        super(errorCode, errorText, errorDetail, NXToyRequestTag.GetPlateInfo.getValue());
    }
}
