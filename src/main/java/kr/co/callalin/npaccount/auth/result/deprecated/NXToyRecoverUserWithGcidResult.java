/*
 * Result type for the recover-with-Gcid request, holding token, serial number, member type and
 * agreed terms in result. Unlike the other result classes here, its three-argument constructor
 * calls the NXToyResult constructor without passing a request tag.
 */
package kr.co.callalin.npaccount.auth.result.deprecated;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;

import java.util.List;

public class NXToyRecoverUserWithGcidResult extends NXToyResult
{
    public class ResultSet extends NXClassInfo
    {
        public String npToken;
        public long npSN;
        public String npaCode;
        public int memType;
        public List<NXToyTerm> termsAgree;
    }

    public ResultSet result;

    public NXToyRecoverUserWithGcidResult()
    {
        this(0, "", "");
    }

    public NXToyRecoverUserWithGcidResult(int code, String msg)
    {
        this(code, msg, "");
    }

    public NXToyRecoverUserWithGcidResult(int code, String msg, String json)
    {
        super(code, msg, json);

        result = new ResultSet();
    }
}
