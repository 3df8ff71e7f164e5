/*
 * Holds the chosen share app number in an inner ResultSet and always stamps the Share request tag.
 * The shorter constructors chain with 0 and empty strings, and the three-argument form creates
 * result.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of a share: the share type of the app shared to.
 */
public class NXToyShareResult extends NXToyResult {
    public class ResultSet extends NXClassInfo {
        /**
         * A primitive int, so it reads 0 until set, and 0 cannot be told apart from "unset" here.
         */
        public int shareAppNo;
    }

    public ResultSet result;

    public NXToyShareResult() {
        this(0, "", "");
    }

    public NXToyShareResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyShareResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.Share.getValue());
        result = new ResultSet();
    }
}
