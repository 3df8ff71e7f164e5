/*
 * Result of the LoginWithGCID request, with npSN, npToken, npaCode, withdrawExpiresIn, term
 * agreements and a memType. Constructors chain to the three-argument one, which sets the
 * LoginWithGCID tag and creates a ResultSet.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;

import java.util.List;

public class NXToyLoginWithGCIDResult extends NXToyResult{

    /**
     * memType is initialised to -1 rather than 0, so an unfilled value differs from a returned
     * type of 0. The list stays null until it is filled.
     */
    public class ResultSet extends NXClassInfo {
        public long npSN;
        public String npToken;
        public String npaCode;
        public int withdrawExpiresIn;
        public List<NXToyTerm> termsAgree;

        /**
         * 반환된 유저 타입
         */
        public int memType = -1;
    }

    public ResultSet result;

    public NXToyLoginWithGCIDResult()
    {
        this(0,"");
    }

    public NXToyLoginWithGCIDResult(int _resultCode, String _resultMessage)
    {
        this(_resultCode, _resultMessage,"");
    }

    public NXToyLoginWithGCIDResult(int _resultCode, String _resultMessage, String _resultData)
    {
        super(_resultCode, _resultMessage, _resultData, NXToyRequestTag.LoginWithGCID.getValue());
        result = new ResultSet();
    }
}
