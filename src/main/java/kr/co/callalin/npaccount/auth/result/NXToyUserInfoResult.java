/*
 * Carries the reply to the user-info request, passing code, message and JSON to NXToyResult with
 * the GetUserInfo tag. The shorter constructors chain down to the three-argument one with empty
 * strings, and that constructor creates the ResultSet, so result is set on every construction
 * path.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyUserInfo;

import kr.co.callalin.npaccount.auth.result.model.NXPToyPlatformUserInfo;
import kr.co.callalin.npaccount.auth.result.model.NXToyNexonUserInfo;

public class NXToyUserInfoResult extends NXToyResult
{
    public class ResultSet extends NXClassInfo
    {
        public String npToken;
        public String email;
        public long npsn;
        public String npsnString;
        public int pushAgree;
        /**
         * Starts false, the same as Java's default for a boolean; the other fields start null or 0
         * until assigned.
         */
        public boolean doToast = false;
        public String npaCode;
        public NXToyNexonUserInfo nkUserInfo;
        public NXPToyPlatformUserInfo platformUserInfo;
        public NXToyUserInfo npsnUserInfo;
    }

    public ResultSet result;

    public NXToyUserInfoResult()
    {
        this(0, "", "");
    }

    public NXToyUserInfoResult(int code, String msg)
    {
        this(code, msg, "");
    }

    public NXToyUserInfoResult(int code, String msg, String json)
    {
        super(code, msg, json, NXToyRequestTag.GetUserInfo.getValue());

        result = new ResultSet();
    }
}
