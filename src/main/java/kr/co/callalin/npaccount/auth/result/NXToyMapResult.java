/*
 * Untyped result whose payload is a String-to-Object map instead of a ResultSet. Its constructors
 * chain to one that passes the AppInviteFacebook tag and starts with an empty HashMap.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.HashMap;
import java.util.Map;

public class NXToyMapResult extends NXToyResult {

    /**
     * Values are plain Objects, so readers must cast each entry to the type they expect.
     */
    public Map<String, Object> result;

    public NXToyMapResult()
    {
        this(0,"");
    }

    public NXToyMapResult(int _resultCode, String _resultMessage)
    {
        this(_resultCode, _resultMessage,"");
    }

    public NXToyMapResult(int _resultCode, String _resultMessage, String _resultData)
    {
        super(_resultCode, _resultMessage, _resultData, NXToyRequestTag.AppInviteFacebook.getValue());
        result = new HashMap<>();
    }
}
