/*
 * Holds the rows in an inner ResultSet that the three-argument constructor creates, so result is
 * never null after construction. No request tag is passed to the base.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXPToyLoginHistory;

/**
 * Result of the login-history request: its rows.
 */
public class NXPToyLoginHistoryResult extends NXToyResult {
    /**
     * ResultSet is an inner, not static, class, so it can only be created through an enclosing
     * result object, as the constructor does.
     */
    public class ResultSet extends NXClassInfo {
        /**
         * Starts null, not empty, until the reply fills it, so callers must check it before
         * iterating.
         */
        public List<NXPToyLoginHistory> histories;
    }

    public ResultSet result;

    public NXPToyLoginHistoryResult() {
        this(0, "", "");
    }

    public NXPToyLoginHistoryResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXPToyLoginHistoryResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
        result = new ResultSet();
    }
}
