/*
 * Carries the terms list of a get-terms reply. The shorter constructors fill in empty error text
 * and detail and chain into the fullest one. That constructor passes the GetTerms tag to the base
 * result and always allocates an empty ResultSet, so result is never null after construction, even
 * for an error result. Its terms list stays null until the reply fills it.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;

import java.util.List;

/**
 * Result of the get-terms request: the terms of the service, tagged with GetTerms.
 */
public class NXToyTermResult extends NXToyResult {
    public class ResultSet extends NXClassInfo {
        public List<NXToyTerm> terms;
    }

    public ResultSet result;

    public NXToyTermResult() {
        this(0, "", "");
    }

    public NXToyTermResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyTermResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.GetTerms.getValue());
        result = new ResultSet();
    }
}
