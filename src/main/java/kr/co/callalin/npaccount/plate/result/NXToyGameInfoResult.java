/*
 * Every constructor tags the result with GetGameInfo. result starts as an empty ResultSet whose
 * four strings stay null until filled.
 */
package kr.co.callalin.npaccount.plate.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of the game-info request: what the plate's game info screen shows.
 */
public class NXToyGameInfoResult extends NXToyResult {
    /**
     * An inner class tied to its enclosing result; all four fields, the company number included,
     * are plain strings.
     */
    public class ResultSet extends NXClassInfo {
        public String ageRating;
        public String serviceTitle;
        public String companyName;
        public String companyNo;
    }

    /**
     * Created by the field initialiser, so it exists on every constructor path before any
     * constructor body runs.
     */
    public ResultSet result = new ResultSet();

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
