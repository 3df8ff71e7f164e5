/*
 * Result of a login request, carrying npSN, tokens, term agreements and a loginResultType that
 * says how the login ended. The three-argument constructor fixes the Login tag. The four-argument
 * one lets a caller reuse the same shape for another request tag.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;

import java.util.List;

public class NXToyLoginResult extends NXToyResult {

    /**
     * Values for loginResultType: 0 means login, 1 means link and 2 means change.
     */
    public static final int LOGIN_RESULT_TYPE_LOGIN = 0;
    public static final int LOGIN_RESULT_TYPE_LINK = 1;
    public static final int LOGIN_RESULT_TYPE_CHANGE = 2;

    public class ResultSet extends NXClassInfo {
        public long npSN;
        public String npToken;
        public String npaCode;
        /**
         * Held as an int rather than a boolean, so callers compare it with a number.
         */
        public int isNewUser;
        public List<NXToyTerm> termsAgree;
        public String umKey;
        /**
         * Starts at 0 when not filled, which equals LOGIN_RESULT_TYPE_LOGIN.
         */
        public int loginResultType;
        public int withdrawExpiresIn;
    }

    public ResultSet result;

    public NXToyLoginResult()
    {
        this(0,"");
    }

    public NXToyLoginResult(int _resultCode, String _resultMessage)
    {
        this(_resultCode, _resultMessage,"");
    }

    public NXToyLoginResult(int _resultCode, String _resultMessage, String _resultData)
    {
        super(_resultCode, _resultMessage, _resultData, NXToyRequestTag.Login.getValue());
        result = new ResultSet();
    }

    /**
     * Same as the three-argument form, but uses a caller-chosen tag instead of Login.
     */
    public NXToyLoginResult(int _resultCode, String _resultMessage, String _resultData, int requestTag)
    {
        super(_resultCode, _resultMessage, _resultData, requestTag);
        result = new ResultSet();
    }
}
