/*
 * Result holding a single encrypt string. Its constructors chain to a three-argument super call
 * that passes no request tag, unlike most sibling results.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyNXKEncryptResult extends NXToyResult{
    public class ResultSet extends NXClassInfo {
        /**
         * Null until filled.
         */
        public String encrypt;
    }

    public ResultSet result;

    public NXToyNXKEncryptResult()
    {
        this(0, "");
    }

    public NXToyNXKEncryptResult(int _resultCode, String _resultMessage)
    {
        this(_resultCode, _resultMessage, "");
    }

    public NXToyNXKEncryptResult(int _resultCode, String _resultMessage, String _resultData)
    {
        super(_resultCode, _resultMessage, _resultData);
        result = new ResultSet();
    }
}
