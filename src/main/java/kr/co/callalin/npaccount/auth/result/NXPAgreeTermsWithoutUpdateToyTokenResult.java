/*
 * Holds the reply to agreeing to terms without renewing the toy token, tagged
 * AgreeTermsWithoutUpdateToyToken; ResultSet carries an npToken string and an agreeAt string, the
 * same fields as NXToyAgreeTermResult.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * <p>
 * 토이 토큰을 갱신하지 않고 약관에 동의한 결과.
 */
public class NXPAgreeTermsWithoutUpdateToyTokenResult extends NXToyResult {


    /**
     * ResultSet is a non-static inner class and needs this outer instance, so it is built in the
     * field initializer once the super constructor has run.
     */
    public ResultSet result = new ResultSet();

    public NXPAgreeTermsWithoutUpdateToyTokenResult() {
        this(0, "", "");
    }

    public NXPAgreeTermsWithoutUpdateToyTokenResult(int result, String message) {
        this(result, message, "");
    }

    public NXPAgreeTermsWithoutUpdateToyTokenResult(int result, String message, String errorName) {
        super(result, message, errorName, NXToyRequestTag.AgreeTermsWithoutUpdateToyToken.getValue());
    }

    public class ResultSet extends NXClassInfo {
        public String npToken;
        public String agreeAt;

        public ResultSet() {
        }
    }

}
