/*
 * Carries the reply to the terms-list request, tagged with GetTermsList for NXToyResult. Every
 * constructor ends in the three-argument one, so result is non-null after construction. Its terms
 * list starts null until something fills it.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;

import java.util.List;

public class NXToyTermsListResult extends NXToyResult
{
    public class ResultSet extends NXClassInfo
    {
        public List<NXToyTerm> terms;
    }

    public ResultSet result;

    public NXToyTermsListResult()
    {
        this(0, "", "");
    }

    public NXToyTermsListResult(int code, String msg)
    {
        this(code, msg, "");
    }

    public NXToyTermsListResult(int code, String msg, String json)
    {
        super(code, msg, json, NXToyRequestTag.GetTermsList.getValue());

        result = new ResultSet();
    }
}
