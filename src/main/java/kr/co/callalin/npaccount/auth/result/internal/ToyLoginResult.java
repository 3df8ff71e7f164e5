/*
 * Holds a login reply and can turn it into an NXToyLoginResult. Constructors chain either to the
 * three-argument form, which fixes the Login request tag, or to the four-argument form, which
 * takes any tag; both create result. convertToLoginResult copies state through a JSON round trip
 * rather than field by field.
 */
package kr.co.callalin.npaccount.auth.result.internal;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.util.NXJsonUtil;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.NXToyLoginResult;
import kr.co.callalin.npaccount.auth.result.model.NXToyNexonUserInfo;

public class ToyLoginResult extends NXToyResult
{
    /**
     * Named int codes for the login, link and change outcome kinds; loginResultType is a plain
     * int, so nothing limits it to these three.
     */
    public static final int LOGIN_RESULT_TYPE_LOGIN = 0;
    public static final int LOGIN_RESULT_TYPE_LINK = 1;
    public static final int LOGIN_RESULT_TYPE_CHANGE = 2;

    public class ResultSet extends NXClassInfo
    {
        public int isNewUser;
        public int loginResultType;
        public String npToken;
        public long npSN;
        public String npaCode;
        public String umKey;
        public String memberId;
        public int memberType;
        public NXToyNexonUserInfo nkUserInfo;
        public List<NXToyTerm> termsAgree;
        public String sessionToken;
        public int withdrawExpiresIn;
    }

    public ToyLoginResult.ResultSet result;

    public ToyLoginResult()
    {
        this(0, "", "");
    }

    /**
     * Serializes this whole object, result included, to a JSON string with NXJsonUtil, then parses
     * that string into a new NXToyLoginResult; this object itself is not modified.
     */
    public NXToyLoginResult convertToLoginResult()
    {
        String json = NXJsonUtil.toJsonString(this);
        return NXJsonUtil.fromObject(json, NXToyLoginResult.class);
    }

    public ToyLoginResult(int code, String msg)
    {
        this(code, msg, "");
    }

    /**
     * Lets a caller carry this login payload under a request tag other than Login.
     */
    public ToyLoginResult(int code, String msg, String json, int tag)
    {
        super(code, msg, json, tag);

        result = new ToyLoginResult.ResultSet();
    }

    public ToyLoginResult(int code, String msg, String json)
    {
        super(code, msg, json, NXToyRequestTag.Login.getValue());

        result = new ToyLoginResult.ResultSet();
    }
}
