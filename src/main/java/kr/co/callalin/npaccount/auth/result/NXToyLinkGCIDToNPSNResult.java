/*
 * Result of the LinkGCIDToNPSN request, returning npSN, npToken, gcid and the term agreements as a
 * list of NXToyTerm. Constructors chain to the three-argument one, which passes the LinkGCIDToNPSN
 * tag and makes an empty ResultSet.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;

import java.util.List;

public class NXToyLinkGCIDToNPSNResult extends NXToyResult{

    public class ResultSet extends NXClassInfo {
        public long npSN;
        public String npToken;
        /**
         * Null until filled rather than an empty list, so iterate over it only after a null check.
         */
        public List<NXToyTerm> termsAgree;
        public String gcid;

        /**
         * Package-private, so only this package can construct it.
         */
        ResultSet() {}
    }

    public ResultSet result;

    public NXToyLinkGCIDToNPSNResult()
    {
        this(0,"");
    }

    public NXToyLinkGCIDToNPSNResult(int _resultCode, String _resultMessage)
    {
        this(_resultCode, _resultMessage,"");
    }

    public NXToyLinkGCIDToNPSNResult(int _resultCode, String _resultMessage, String _resultData)
    {
        super(_resultCode, _resultMessage, _resultData, NXToyRequestTag.LinkGCIDToNPSN.getValue());
        result = new ResultSet();
    }
}
